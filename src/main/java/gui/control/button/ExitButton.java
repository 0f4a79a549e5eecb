/*
 * Icon-only Exit button on top of BaseButton; each click dispatches to the registry entry for
 * evtName with no params. Without a tooltip it shows the localized "ExitButton.Title" message, and
 * the shorter constructors use TITLE, "Exit", as the event name.
 */
package gui.control.button;

import app.bundles.GuiMessages;
import icons.CommonIcons;

public final class ExitButton extends BaseButton {

    private static final long serialVersionUID = 7747302041979891194L;

    public static final ExitButtonCompanion Companion = new ExitButtonCompanion(null);
    public final static String TITLE = "Exit";

    public ExitButton(String evtName, String toolTip)
    {
        super(evtName, null, CommonIcons.INSTANCE.getExitIcon(),
                toolTip != null ? toolTip : GuiMessages.INSTANCE.getMessage("ExitButton.Title"));
    }

    /**
     * Exit button
     */
    public ExitButton()
    {
        this(TITLE, null);
    }

    /**
     * Exit button
     * @param toolTip Button tooltip
     */
    public ExitButton(String toolTip)
    {
        this(TITLE, toolTip);
    }
}
