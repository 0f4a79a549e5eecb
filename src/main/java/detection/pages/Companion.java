package detection.pages;

import e.f.b.g_2;

/**
 * Holds no state; it can only be created through the marker constructor.
 */
public final class Companion {
	private Companion() {
		
	}

	public Companion(g_2 marker) {
		this();
	}
}
