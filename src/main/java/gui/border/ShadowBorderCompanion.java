/*
 * Holds no state; its public constructor ignores the marker argument and delegates to the private
 * one.
 */
package gui.border;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShadowBorderCompanion
{
    private ShadowBorderCompanion () {
        super();
    }

    public ShadowBorderCompanion (final DefaultConstructorMarker marker) {
        this();
    }
}
