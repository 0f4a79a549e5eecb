/*
 * Holds no fields; the public marker constructor just delegates to the private one.
 */
package image.analyse.impl.descriptor;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SimpleInterestPointCompanion {
	private SimpleInterestPointCompanion() {
		
	}

	public SimpleInterestPointCompanion(DefaultConstructorMarker marker) {
		this();
	}
}
