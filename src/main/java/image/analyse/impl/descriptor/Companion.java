package image.analyse.impl.descriptor;

import e.f.b.g_2;

public final class Companion {
	private Companion() {
		
	}

	public Companion(g_2 marker) {
		this();
	}
}
