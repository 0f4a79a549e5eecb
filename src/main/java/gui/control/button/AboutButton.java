/*
 * Icon-only About button: the About icon goes to BaseButton, whose click listener dispatches to
 * the action registry entry for evtName. A null tooltip falls back to the localized
 * "AboutButton.Title" message, and the shorter constructors use TITLE, "About", as the event name.
 */
package gui.control.button;

import app.bundles.GuiMessages;
import icons.CommonIcons;

public final class AboutButton extends BaseButton {

    private static final long serialVersionUID = 7303542461261582476L;

    public static final AboutButtonCompanion Companion = new AboutButtonCompanion(null);
    public final static String TITLE = "About";

    public AboutButton(String evtName, String toolTip)
    {
        super(evtName, null, CommonIcons.INSTANCE.getAboutIconBuffered(),
                toolTip != null ? toolTip : GuiMessages.INSTANCE.getMessage("AboutButton.Title"));
    }

    /**
     * About button
     */
    public AboutButton()
    {
        this(TITLE, null);
    }

    /**
     * About button
     * @param toolTip Button tooltip
     */
    public AboutButton(String toolTip)
    {
        this(TITLE, toolTip);
    }
}
