/*
 * Two-state icon button: the pressed flag chooses between the up icon and tooltip and the down
 * ones, and each click dispatches the current flag under STATE_PARAM to the registry entry for the
 * event. The click listener only reads the flag; it changes only through setPressed.
 */
package gui.control.button;

import eventbus.ActionRegistry;

import kotlin.jvm.internal.Intrinsics;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class StateButton extends JButton
{
    private static final long serialVersionUID = 6679101652908793730L;

    // Event param name carrying the pressed state
    public static final String STATE_PARAM = "2StateButtonStateParam";

    public static final StateButtonCompanion Companion = new StateButtonCompanion(null);

    private final transient ActionRegistry presenter;

    public final boolean isPressed()
    {
        return this.pressed;
    }

    /**
     * Updates the flag and swaps the look only when the value differs: true shows iconUp and
     * toolTipUp, false shows iconDown and toolTipDown.
     */
    public final void setPressed(boolean value)
    {
        if (this.pressed == value)
        {
            ;
        } else
        {
            this.pressed = value;
            this.setIcon(this.pressed ? iconUp : iconDown);
            this.setToolTipText(pressed ? toolTipUp : toolTipDown);
        }
    }

    private final Icon iconUp;
    private final String toolTipUp;

    private final Icon iconDown;
    private final String toolTipDown;
    /**
     * Starts false, so the constructor's setPressed(true) passes the equality guard and applies
     * the up icon and tooltip.
     */
    private boolean pressed;

    public StateButton(String event, Icon iconUp, String toolTipUp,
                       Icon iconDown, String toolTipDown)
    {
        super();

        // All five arguments are required; a null one throws before any field is set.
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(iconUp, "iconUp");
        Intrinsics.checkNotNullParameter(toolTipUp, "toolTipUp");
        Intrinsics.checkNotNullParameter(iconDown, "iconDown");
        Intrinsics.checkNotNullParameter(toolTipDown, "toolTipDown");

        // Assigned before setPressed runs below, because setPressed reads these fields to pick the
        // icon and tooltip.
        this.iconUp = iconUp;
        this.toolTipUp = toolTipUp;
        this.iconDown = iconDown;
        this.toolTipDown = toolTipDown;

        this.presenter = ActionRegistry.Companion.get(event);

        this.setMargin(new Insets(1, 1, 1, 1));
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.setPreferredSize(new Dimension(40, 40));
        this.setPressed(true);

        this.addActionListener((ActionListener) (new StateButtonClickListener(this)));
    }

    public static final ActionRegistry getPresenter(StateButton button)
    {
        return button.presenter;
    }
}
