/*
 * A three-argument Kotlin function object that copies the state of the owner panel's buttons onto
 * its menu items each time it is invoked. The popup trigger, component and index it receives are
 * cast and checked non-null but not otherwise used, and invoke returns Unit.
 */
package valsara.view;

import javax.swing.JComponent;

import gui.control.button.StateButton;
import gui.control.menu.ContextPopupTrigger;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ControlSyncHandler extends Lambda implements Function3
{
	@Override
	public Object invoke(Object p1, Object p2, Object p3)
	{
		syncControls((ContextPopupTrigger) p1, (JComponent) p2, ((Number) p3).intValue());
		return Unit.INSTANCE;
	}
	
	public final void syncControls(ContextPopupTrigger trigger, JComponent component, int index)
	{
		Intrinsics.checkParameterIsNotNull(trigger, "<anonymous parameter 0>");
		Intrinsics.checkParameterIsNotNull(component, "<anonymous parameter 1>");
		// Spherical and feather items are selected exactly when their buttons are pressed.
		GroupViewComponent.getSphericalItem(this.owner).setSelected(GroupViewComponent.getProjectionButton(this.owner).isPressed());
		GroupViewComponent.getFeatherItem(this.owner).setSelected(GroupViewComponent.getFeatherButton(this.owner).isPressed());
		// The panorama item follows the export button's visibility rather than a pressed state.
		GroupViewComponent.getPanoramaItem(this.owner).setEnabled(GroupViewComponent.getExportButton(this.owner).isVisible());
		StateButton ipButton = GroupViewComponent.getIpButton(this.owner);
		// The ip button may be absent, so its item is synced only when it exists; the item is
		// selected when the button is not pressed.
		if(ipButton != null) {
			GroupViewComponent.getShowHideItem(this.owner).setSelected(!ipButton.isPressed());
		}
	}
	
	ControlSyncHandler(GroupViewComponent groupViewComponent)
	{
		super(3);
		this.owner = groupViewComponent;
	}
	
	final GroupViewComponent owner;
}
