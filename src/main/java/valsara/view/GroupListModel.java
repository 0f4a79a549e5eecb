/*
 * Holds the groups shown in a group list component and keeps them in step with events from the
 * action registry. The constructor subscribes to five events. Each handler asserts that it runs on
 * the Swing thread, changes the backing list and fires the matching list-model event so the view
 * repaints. A group's dirty flag serves as its selection mark: pin events set it, and the
 * selected-group queries filter on it. Adding or removing groups can also move the component's
 * selected row.
 */
package valsara.view;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

import eventbus.ActionRegistry;
import eventbus.annotation.ActionParam;
import eventbus.annotation.Subscribe;
import valsara.SwingThreadChecks;
import valsara.model.data.GroupBean;

@SuppressWarnings("unused")
public final class GroupListModel extends AbstractListModel<GroupBean>
{
    /**
     * Backing store, created with room for 128 entries; element order is display order.
     */
    private final List groups;
    final GroupListComponent list;

    public GroupBean getGroup(int index) { return (GroupBean)(groups.get(index)); }

    /**
     * Counts groups with the dirty flag set; an empty list skips the loop and gives 0. After each
     * increment the count is checked, and an exception is thrown if it has wrapped negative.
     */
    public final int getSelectedCount() {
        Iterable collection = (Iterable) groups;
        int selectedCount;

        if ((collection instanceof Collection) && ((Collection) collection).isEmpty()) {
            selectedCount = 0;
        } else {
            selectedCount = 0;
            Iterator iterator = collection.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();

                GroupBean group = (GroupBean)element;

                if (group.getDirty()) {
                    ++selectedCount;

                    int countSoFar = selectedCount;

                    if (countSoFar < 0) {
                        kotlin.collections.CollectionsKt.throwCountOverflow();
                    }
                }
            }
        }
        return selectedCount;
    }

    /**
     * Returns a new list, in model order, of the groups with the dirty flag set; changing it
     * leaves the model unchanged.
     */
    public final List getSelectedGroups() {
        Iterable collection = (Iterable) groups;
        Iterator iterator = collection.iterator();
        Collection selected = (Collection) (new ArrayList());
        Iterator remaining = iterator;

        while (remaining.hasNext()) {
            Object element = remaining.next();

            GroupBean group = (GroupBean) element;

            if (group.getDirty()) {
                selected.add(element);
            }
        }
        return (List)selected;
    }

    @Subscribe(
            value = "GroupCreated"
    )
    public final void onGroupCreated(@ActionParam(value = "Group") GroupBean group) {
        Intrinsics.checkNotNullParameter(group, "bean");
        SwingThreadChecks.assertOnSwingThread();
        addGroup(group);
    }

    @Subscribe(
            value = "GroupViewChanged"
    )
    public final void onGroupViewChanged(@ActionParam(value = "Group") GroupBean group) {
        Intrinsics.checkNotNullParameter(group, "bean");
        SwingThreadChecks.assertOnSwingThread();
        updateGroup(group);
    }

    @Subscribe(
            value = "GroupRemoved"
    )
    public final void onGroupRemoved(@ActionParam(value = "Group") GroupBean group) {
        Intrinsics.checkNotNullParameter(group, "bean");
        SwingThreadChecks.assertOnSwingThread();
        removeGroup(group);
    }

    @Subscribe(
            value = "GroupListCleared"
    )
    public final void onGroupListCleared() {
        SwingThreadChecks.assertOnSwingThread();
        clearGroups();
    }

    @Subscribe(
            value = "PinGroup"
    )
    public final void onPinGroup(@ActionParam(value = "Group") GroupBean group, @ActionParam(value = "Selected") boolean selected) {
        Intrinsics.checkNotNullParameter(group, "bean");
        SwingThreadChecks.assertOnSwingThread();
        // The flag takes the value carried by the event rather than being toggled here, so the
        // sender decides the new state.
        group.setDirty(selected);
        refreshGroup(group);
    }

    /**
     * Groups of depth 0 are ignored. Others are appended, and if the component had no selection
     * the new row becomes selected, so the first group added to an empty list is selected at once.
     */
    private final void addGroup(GroupBean group) {
        if (group.getDepth() == 0) {
            return;
        }
        int size = groups.size();
        groups.add(size, group);
        this.fireIntervalAdded(this, size, size);
        if (list.getSelectedIndex() < 0) {
            list.setSelectedIndex(size);
        }
    }

    private final void updateGroup(GroupBean group) {
        // Lookup uses equals; a group not in the list fires no event.
        int index = groups.indexOf(group);
        if (index >= 0) {
            fireContentsChanged(this, index, index);
        }
    }


    private final void removeGroup(GroupBean group) {
        int index = groups.indexOf(group);
        if (index >= 0) {
            groups.remove(index);
            this.fireIntervalRemoved(this, index, index);
        }

        // If no row is selected after the removal, the row at the removed position is selected,
        // clamped to the last row: removing index 2 of 3 groups leaves size 2, so index 1 is
        // selected.
        if (list.getSelectedIndex() < 0) {
            ListModel model = list.getModel();
            Intrinsics.checkNotNullExpressionValue(model, "model");
            int size = model.getSize();
            if (size != 0) {
                if (index >= size) {
                    index = size - 1;
                }
                list.setSelectedIndex(index);
            }
        }
    }

    private final void clearGroups() {
        int size = groups.size();
        groups.clear();
        // No event fires when the list was already empty; for 5 groups the removed interval is 0
        // to 4.
        if (size > 0) this.fireIntervalRemoved(this, 0, size - 1);
    }

    private final void refreshGroup(GroupBean group) {
        int indexOf = groups.indexOf(group);
        if (indexOf >= 0) {
            fireContentsChanged(this, indexOf, indexOf);
        }
    }

    @Override
    public GroupBean getElementAt(int index) {
        return getGroup(index);
    }

    @Override
    public int getSize() {
        return groups.size();
    }

    public GroupListModel(GroupListComponent list) {
        super();
        // Registers this model for the five event names declared by its Subscribe-annotated
        // handlers.
        groups = (List)(new ArrayList(128));

        this.list = list;
        ActionRegistry.Companion.register("GroupCreated", this);
        ActionRegistry.Companion.register("GroupRemoved", this);
        ActionRegistry.Companion.register("GroupListCleared", this);
        ActionRegistry.Companion.register("GroupViewChanged", this);
        ActionRegistry.Companion.register("PinGroup", this);
    }

}
