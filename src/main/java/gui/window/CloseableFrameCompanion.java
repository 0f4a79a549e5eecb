/*
 * Holds no state; its public constructor discards the marker and calls the private one.
 */
package gui.window;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CloseableFrameCompanion
{
	private CloseableFrameCompanion () {
		super();
	}

	public CloseableFrameCompanion (final DefaultConstructorMarker marker) {
		this();
	}
}
