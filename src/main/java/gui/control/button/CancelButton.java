/*
 * Icon-only Cancel button built on BaseButton, so a click dispatches to the registry entry for
 * evtName with no params. A null tooltip is replaced by the localized "CancelButton.Title"
 * message, and the shorter constructors pass TITLE, "Cancel", as the event name.
 */
package gui.control.button;

import app.bundles.GuiMessages;
import icons.CommonIcons;

public final class CancelButton extends BaseButton {

    private static final long serialVersionUID = 2963609352157484968L;

    public static final CancelButtonCompanion Companion = new CancelButtonCompanion(null);
    public final static String TITLE = "Cancel";

    public CancelButton(String evtName, String toolTip)
    {
        super(evtName, null, CommonIcons.INSTANCE.getCancelIcon(),
                toolTip != null ? toolTip : GuiMessages.INSTANCE.getMessage("CancelButton.Title"));
    }

    /**
     * Cancel button
     */
    public CancelButton()
    {
        this(TITLE, null);
    }

    /**
     * Cancel button
     * @param toolTip Button tooltip
     */
    public CancelButton(String toolTip)
    {
        this(TITLE, toolTip);
    }
}
