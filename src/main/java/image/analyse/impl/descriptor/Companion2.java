package image.analyse.impl.descriptor;

import e.f.b.g_2;

public final class Companion2 {
	private Companion2() {
		
	}

	public Companion2(g_2 marker) {
		this();
	}
}
