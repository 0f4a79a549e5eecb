/*
 * Check-box menu item bound to one action registry entry: each click goes through
 * CheckBoxMenuItemClickListener, which adds the current selection as "Selected" to the optional
 * params and dispatches with the item as source. The item also picks its text color from UIManager
 * menu-item keys according to its enabled and armed state.
 */
package gui.control.menu;

import eventbus.ActionRegistry;
import eventbus.EventParams;

import kotlin.jvm.internal.Intrinsics;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.UIManager;

/**
 * Special MenuItem with JCheckBox
 * dispatches with the "Selected" param
 *
 */
public final class CheckBoxMenuItem extends JCheckBoxMenuItem
{
    private static final long serialVersionUID = -6017515815031934241L;
    public static final CheckBoxMenuItemCompanion Companion = new CheckBoxMenuItemCompanion(null);


    private final transient ActionRegistry presenter;
    /**
     * Optional extra params set by callers; the listener reads them on every click and starts from
     * an empty set when they are null.
     */
    private transient EventParams params;

    public final EventParams getParams()
    {
        return params;
    }

    public final void setParams(EventParams value)
    {
        this.params = value;
    }

    /**
     * Disabled uses the disabled text key and throws if that color is missing; when enabled, an
     * armed item, such as one under the mouse, uses the mouse-over key, otherwise the enabled key.
     */
    @Override
    public Color getForeground() {
        Color c;
        if (!isEnabled()) {
            Color color = UIManager.getColor("MenuItem[Disabled].textForeground");
            Intrinsics.checkNotNullExpressionValue(color, "UIManager.getColor(\"MenuItem[Disabled].textForeground\")");
            c = color;
        } else {
            Color color = UIManager.getColor(isArmed() ? "MenuItem[MouseOver].textForeground" : "MenuItem[Enabled].textForeground");
            c = color;
        }
        return c;
    }

    /**
     * CheckBox menu item widget
     *
     * @param evtName  Event name
     * @param text     Text to display
     * @param icon     Icon to display
     * @param selected Initial status
     */
    public CheckBoxMenuItem(String evtName, String text, Icon icon, boolean selected)
    {
        super(text, icon, selected);

        // evtName is required; a null one throws before the registry lookup.
        Intrinsics.checkNotNullParameter(evtName, "evtName");

        this.presenter = ActionRegistry.Companion.get(evtName);

        this.addActionListener((ActionListener)(new CheckBoxMenuItemClickListener(this)));
    }

    /**
     * Icon-less form that keeps the given initial selection.
     */
    public CheckBoxMenuItem(String evtName, String text, boolean selected)
    {
        this(evtName, text, (Icon)null, selected);
    }

    /**
     * Convenience form, initially not selected.
     */
    public CheckBoxMenuItem(String evtName, String text, Icon icon)
    {
        this(evtName, text, icon, false);
    }

    public static final ActionRegistry getPresenter(CheckBoxMenuItem item)
    {
        return item.presenter;
    }
}
