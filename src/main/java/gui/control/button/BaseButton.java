/*
 * Shared base for the icon buttons: it looks up the action registry entry for an event name once
 * and styles the button as a 40x40 icon button with a hand cursor. It then attaches
 * BaseButtonClickListener, which dispatches each click with the button as source and no params.
 */
package gui.control.button;

import eventbus.ActionRegistry;
import icons.CommonIcons;

import kotlin.jvm.internal.Intrinsics;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 *
 * Generic button that dispatch evt name with no params
 */
public class BaseButton extends JButton
{
    private static final long serialVersionUID = 1493410610906701904L;
    public static final BaseButtonCompanion Companion = new BaseButtonCompanion(null);
    /**
     * Registry entry looked up once in the constructor; transient, so serialization skips it.
     */
    private final transient ActionRegistry presenter;


    public BaseButton(String evtName, String title, Icon icon, String toolTipText)
    {
        super();

        Intrinsics.checkNotNullParameter(evtName, "evtName");

        this.presenter = ActionRegistry.Companion.get(evtName);

        // A null icon falls back to the shared no-icon placeholder from CommonIcons.
        if (icon == null)
        {
            icon = CommonIcons.INSTANCE.getNoIcon();
        }

        this.setIcon(icon);

        if (toolTipText != null)
        {
            this.setToolTipText(toolTipText);
        }

        this.setMargin(new Insets(1, 1, 1, 1));

        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.setPreferredSize(new Dimension(40, 40));

        this.setAlignmentX(0.5F);
        this.setAlignmentY(0.5F);

        this.addActionListener((ActionListener) (new BaseButtonClickListener(this)));
    }

    /**
     * Static accessor for the private presenter, used by the click listener in this package.
     */
    public static final ActionRegistry getPresenter(BaseButton button)
    {
        return button.presenter;
    }
}
