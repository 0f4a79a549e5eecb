/*
 * Context-popup callback for the group list. For the row index given, it looks up the group and
 * attaches it as the shared "Group" parameter to the pin, start-panorama, copy and move items. It
 * also sets the pin item's check state and enables rescan and export according to the application
 * state and the selection count.
 */
package valsara.view;

import javax.swing.JComponent;

import eventbus.EventParams;
import gui.control.menu.ContextPopupTrigger;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import valsara.Valsara;
import valsara.model.data.GroupBean;

final class GroupSelectionHandler extends Lambda<Unit> implements Function3<ContextPopupTrigger, JComponent, Integer, Unit>
{
    @Override
    public Unit invoke(ContextPopupTrigger trigger, JComponent component, Integer index)
    {
        // The boxed index is unboxed here, so a null index throws.
        this.handleSelection(trigger, component, index);
        return Unit.INSTANCE;
    }

    public final void handleSelection(ContextPopupTrigger trigger, JComponent component, int index)
    {
        Intrinsics.checkParameterIsNotNull(trigger, "<anonymous parameter 0>");
        Intrinsics.checkParameterIsNotNull(component, "<anonymous parameter 1>");
        GroupBean bean = GroupListComponent.getGroupModel(this.owner).getGroup(index);
        // One EventParams instance is shared by all four items, so each of them sees the same
        // group.
        EventParams params = (new EventParams()).put("Group", bean);
        GroupListComponent.getPinGroupItem(this.owner).setParams(params);
        GroupListComponent.getStartPanoItem(this.owner).setParams(params);
        GroupListComponent.getCopyGroupItem(this.owner).setParams(params);
        // The pin item shows as checked when the group is pinned.
        GroupListComponent.getPinGroupItem(this.owner).setSelected(bean.getDirty());
        GroupListComponent.getMoveGroupItem(this.owner).setParams(params);
        // Rescan needs an idle application and at least one pinned group; export only needs an idle
        // application.
        GroupListComponent.getRescanItem(this.owner).setEnabled(!Valsara.INSTANCE.isAppRunning() && GroupListComponent.getGroupModel(this.owner).getSelectedCount() > 0);
        GroupListComponent.getExportItem(this.owner).setEnabled(!Valsara.INSTANCE.isAppRunning());
    }

    final GroupListComponent owner;

    GroupSelectionHandler(GroupListComponent owner)
    {
        // The arity passed to Lambda matches the three arguments of Function3.
        super(3);
        this.owner = owner;
    }

}
