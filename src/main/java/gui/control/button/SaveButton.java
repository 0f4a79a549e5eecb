/*
 * Icon-only Save button on BaseButton; a click dispatches to the registry entry for evtName with
 * no params. When no tooltip is given the localized "SaveButton.Title" message is used, and the
 * shorter constructors pass TITLE, "Save", as the event name.
 */
package gui.control.button;

import app.bundles.GuiMessages;
import icons.CommonIcons;

public final class SaveButton extends BaseButton {

    private static final long serialVersionUID = 2963609352157484968L;

    public static final SaveButtonCompanion Companion = new SaveButtonCompanion(null);
    public final static String TITLE = "Save";

    public SaveButton(String evtName, String toolTip)
    {
        super(evtName, null, CommonIcons.INSTANCE.getSaveIcon(),
                toolTip != null ? toolTip : GuiMessages.INSTANCE.getMessage("SaveButton.Title"));
    }

    /**
     * Save button
     */
    public SaveButton()
    {
        this(TITLE, null);
    }

    /**
     * Save button
     * @param toolTip Button tooltip
     */
    public SaveButton(String toolTip)
    {
        this(TITLE, toolTip);
    }
}
