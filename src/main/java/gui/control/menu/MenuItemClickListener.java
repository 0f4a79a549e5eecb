/*
 * Forwards each click on its MenuItem to the item's registry entry, passing the item as source and
 * its current params, which are null unless set.
 */
package gui.control.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuItemClickListener implements ActionListener {
    final MenuItem menuItem;

    @Override
    public final void actionPerformed(ActionEvent e) {
        MenuItem.getPresenter(this.menuItem).dispatch(this.menuItem, this.menuItem.getParams());
    }

    MenuItemClickListener(MenuItem menuItemParam) {
        this.menuItem = menuItemParam;
    }
}
