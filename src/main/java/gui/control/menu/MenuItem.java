/*
 * Plain menu item bound to one action registry entry; its click listener dispatches with the item
 * as source and whatever params are set, null included. Its text color follows the same UIManager
 * menu-item keys for the disabled, armed and enabled states.
 */
package gui.control.menu;

import eventbus.ActionRegistry;
import eventbus.EventParams;

import kotlin.jvm.internal.Intrinsics;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class MenuItem extends JMenuItem {
    private static final long serialVersionUID = -1874629027847662016L;

    public static final MenuItemCompanion Companion = new MenuItemCompanion(null);

    private final transient ActionRegistry presenter;

    /**
     * Extra params passed unchanged on each click; the constructors do not set them, so they stay
     * null until setParams is called.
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
     * Disabled reads its own key and throws if that color is missing; when enabled, armed selects
     * the mouse-over key and otherwise the enabled key is used.
     */
    @Override
    public Color getForeground() {
        Color c;
        if (!isEnabled()) {
            Color color = UIManager.getColor("MenuItem[Disabled].textForeground");
            Intrinsics.checkNotNullExpressionValue(color, "UIManager.getColor(\"MenuItem[Disabled].textForeground\")");
            c = color;
        } else {

            c = UIManager.getColor(isArmed() ? "MenuItem[MouseOver].textForeground" : "MenuItem[Enabled].textForeground");
        }
        return c;
    }

    public MenuItem(String evtName, String text, Icon icon) {
        super(text, icon);

        // evtName is required; a null one throws before the registry lookup.
        Intrinsics.checkNotNullParameter(evtName, "evtName");

        this.presenter = ActionRegistry.Companion.get(evtName);

        this.addActionListener((ActionListener)(new MenuItemClickListener(this)));
    }

    /**
     * Menu item without an icon.
     */
    public MenuItem(String evtName, String text) {
        this(evtName, text, (Icon) null);
    }

    /**
     * Static accessor for the private presenter, used by MenuItemClickListener.
     */
    public static final ActionRegistry getPresenter(MenuItem item) {
        return item.presenter;
    }
}
