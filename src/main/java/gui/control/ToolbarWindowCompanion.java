package gui.control;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holder object with no members of its own.
 */
public final class ToolbarWindowCompanion
{
    private ToolbarWindowCompanion()
    {
    }

    public ToolbarWindowCompanion(DefaultConstructorMarker marker)
    {
        this();
    }
}
