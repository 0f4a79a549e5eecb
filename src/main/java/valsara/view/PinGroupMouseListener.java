/*
 * Toggles a group's pin when the user Alt-clicks a row of a group list component. It fires a
 * PinGroup event with that row's group and the inverse of its dirty flag, and the model's handler
 * applies the new value.
 */
package valsara.view;
import kotlin.jvm.internal.Intrinsics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import eventbus.ActionRegistry;
import eventbus.EventParams;
import valsara.model.data.GroupBean;

@SuppressWarnings("unused")
public final class PinGroupMouseListener extends MouseAdapter
{

    final GroupListComponent list;

    @Override
    public void mouseClicked(MouseEvent event) {

        if ((event == null)) {
            Intrinsics.throwNpe();
        }

        if ((event.getClickCount() == 1) && !event.isConsumed())
        {
            // Every unconsumed single click is consumed, with or without Alt, so later listeners
            // see it as consumed.
            event.consume();

            if (event.isAltDown())
            {
                // The index is -1 when no cell can be found, and then nothing is fired.
                int index = list.locationToIndex(event.getPoint());

                if (index >= 0)
                {
                    GroupBean group = GroupListComponent.getGroupModel(list).getGroup(index );
                    ActionRegistry.Companion.fire("PinGroup", (new EventParams()).put("Group", group)
                            .put("Selected", !group.getDirty()));
                }
            }
        }
    }

    PinGroupMouseListener(GroupListComponent list) {
        this.list = list;
    }

}
