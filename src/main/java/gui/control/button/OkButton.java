/*
 * Icon-only OK button on BaseButton, dispatching each click to the registry entry for evtName with
 * no params. A null tooltip becomes the localized "OkButton.Title" message, and the shorter
 * constructors use TITLE, "OK", as the event name.
 */
package gui.control.button;

import app.bundles.GuiMessages;
import icons.CommonIcons;

public final class OkButton extends BaseButton {
    private static final long serialVersionUID = -3295654206902881015L;

    public static final OkButtonCompanion Companion = new OkButtonCompanion(null);
    public final static String TITLE = "OK";

    public OkButton(String evtName, String toolTip)
    {
        super(evtName, null, CommonIcons.INSTANCE.getOkIcon(),
                toolTip != null ? toolTip : GuiMessages.INSTANCE.getMessage("OkButton.Title"));
    }

    /**
     * Ok button
     */
    public OkButton()
    {
        this(TITLE, null);
    }

    /**
     * Ok button
     * @param toolTip Button tooltip
     */
    public OkButton(String toolTip)
    {
        this(TITLE, toolTip);
    }
}
