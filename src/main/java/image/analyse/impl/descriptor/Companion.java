/*
 * Stateless holder whose public constructor only delegates to the private constructor.
 */
package image.analyse.impl.descriptor;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Companion {
	private Companion() {
		
	}

	public Companion(DefaultConstructorMarker marker) {
		this();
	}
}
