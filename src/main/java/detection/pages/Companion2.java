package detection.pages;

import e.f.b.g_2;

/**
 * Holds no state; it can only be created through the marker constructor.
 */
public final class Companion2 {
	private Companion2() {
		
	}

	public Companion2(g_2 marker) {
		this();
	}
}
