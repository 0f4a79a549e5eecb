/*
 * Dispatches a click on a CheckBoxMenuItem: builds an EventParams from the item's stored params,
 * or an empty one when none are set, adds "Selected" with isSelected() as read when the action
 * fires, and sends it with the item as source.
 */
package gui.control.menu;

import eventbus.EventParams;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckBoxMenuItemClickListener implements ActionListener
{
    final CheckBoxMenuItem checkBox;

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        EventParams params = this.checkBox.getParams();
        if (params == null) {
            params = new EventParams();
        } else {
            params = new EventParams(params);
        }

        params.put("Selected", this.checkBox.isSelected());
        CheckBoxMenuItem.getPresenter(this.checkBox).dispatch(this.checkBox, params);
    }

    CheckBoxMenuItemClickListener(CheckBoxMenuItem checkBoxMenuItemParam)
    {
        this.checkBox = checkBoxMenuItemParam;
    }
}
