package image.analyse.impl.descriptor;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Companion2 {
	private Companion2() {
		
	}

	public Companion2(DefaultConstructorMarker marker) {
		this();
	}
}
