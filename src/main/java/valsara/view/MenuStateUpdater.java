/*
 * Refreshes a thumbnail's context-menu items and serves as the callback that a ContextPopupTrigger
 * is built with. The select and pin check boxes mirror the picture's flags. All three actions are
 * disabled when the controller has no current group; otherwise select and pin are enabled, and
 * split depends on the application state and the selected count.
 */
package valsara.view;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function3;

import javax.swing.JComponent;

import gui.control.menu.ContextPopupTrigger;
import valsara.Valsara;
import valsara.model.data.GroupBean;

@SuppressWarnings("unused")
final class MenuStateUpdater extends Lambda implements Function3
{
	final ThumbComponent label;

	/**
	 * The popup and component are only checked for null and the integer is unused; all state comes
	 * from the thumbnail and its controller.
	 */
	public final void updateMenuState(ContextPopupTrigger popup, JComponent component, int i) {
		Intrinsics.checkNotNullParameter(popup, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(component, "<anonymous parameter 1>");
        ThumbComponent.getSelectAction(label).setSelected(label.getBean().isSelected());

        ThumbComponent.getPinAction(label).setSelected(label.getBean().isPinned());

		GroupBean group = GroupImageListComponent.getCurrentGroup(this.label.controller);
        int selectedCount = GroupImageListComponent.getSelectedCount(this.label.controller);
        if (group == null)
        {
            ThumbComponent.getSelectAction(label).setEnabled(false);
            ThumbComponent.getPinAction(label).setEnabled(false);
            ThumbComponent.getSplitAction(label).setEnabled(false);
        }
        else {
            int imageCount = group.getCount();
            ThumbComponent.getSelectAction(label).setEnabled(true);
            ThumbComponent.getPinAction(label).setEnabled(true);
            // Split needs the app idle and at least 2 pinned and 2 unpinned. With 5 images, 2
            // pinned is allowed; 4 pinned (1 left) is not.
            ThumbComponent.getSplitAction(label).setEnabled(!Valsara.INSTANCE.isAppRunning()
                    && selectedCount > 1 && imageCount - selectedCount > 1);
        }
	}

	MenuStateUpdater(ThumbComponent label) {
		super(3);
		this.label = label;
	}

	@Override
    public Object invoke(Object o, Object o2, Object o3) {
        // Casts the three untyped arguments and returns Unit, as the function interface requires.
        updateMenuState((ContextPopupTrigger)o, (JComponent)o2, ((Number)o3).intValue());
        return Unit.INSTANCE;
    }

}
