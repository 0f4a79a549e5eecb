/*
 * Empty holder; its public constructor ignores the marker and delegates to the private one.
 */
package gui.control;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MessageWindowCompanion
{
    private MessageWindowCompanion()
    {
    }

    public MessageWindowCompanion(DefaultConstructorMarker marker)
    {
        this();
    }
}
