package gui.control;

import e.f.b.g_2;

/**
 * Holder object with no members of its own.
 */
public final class ToolbarWindowCompanion
{
    private ToolbarWindowCompanion()
    {
    }

    public ToolbarWindowCompanion(g_2 marker)
    {
        this();
    }
}
