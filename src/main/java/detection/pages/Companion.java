/*
 * Empty holder object; its public constructor only calls the private one.
 */
package detection.pages;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Companion {
	private Companion() {
		
	}

	public Companion(DefaultConstructorMarker marker) {
		this();
	}
}
