package detection.pages;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds no state; it can only be created through the marker constructor.
 */
public final class Companion2 {
	private Companion2() {
		
	}

	public Companion2(DefaultConstructorMarker marker) {
		this();
	}
}
