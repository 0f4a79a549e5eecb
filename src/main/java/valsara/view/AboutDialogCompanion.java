/*
 * Holds no state; its public constructor takes a Kotlin DefaultConstructorMarker and only
 * delegates to the private one.
 */
package valsara.view;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AboutDialogCompanion
{
	private AboutDialogCompanion()
	{
	}
	
	public AboutDialogCompanion(DefaultConstructorMarker marker)
	{
		this();
	}
}
