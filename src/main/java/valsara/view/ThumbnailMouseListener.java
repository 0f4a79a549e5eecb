/*
 * Turns clicks and hovering on a thumbnail into selection, pin and show actions. Single clicks
 * work through the controller's shift anchor: Ctrl toggles one picture, Shift selects from the
 * anchor, and a plain click only clears the anchor. Alt toggles the pin. A double click fires
 * ShowImage, and entering and leaving fire ImageEntered and ImageExited once per visit.
 */
package valsara.view;
import kotlin.jvm.internal.Intrinsics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import eventbus.ActionRegistry;

@SuppressWarnings("unused")
public final class ThumbnailMouseListener extends MouseAdapter
{
	final ThumbComponent label;

	@Override
    public void mouseClicked(MouseEvent event)
    {
		if ((event == null)) {
			Intrinsics.throwNpe();
		}

		if ((event.getClickCount() == 1) && !event.isConsumed())
        {
			event.consume();

            if (event.isControlDown())
            {
				// Ctrl-click drops the anchor, so the next Shift-click starts a new range at its
				// own thumbnail.
				GroupImageListComponent.setShiftAnchor(label.controller,(ThumbComponent)null);
                label.setBeanSelected(label.getBean(), !label.getBean().isSelected());
                GroupImageListComponent.notifySelectionChanged(label.controller);
            }
            else if (event.isShiftDown())
            {
				// The first Shift-click makes this thumbnail the anchor and selects it. Later
				// Shift-clicks select the range from the anchor to here through the controller and
				// keep the anchor for further extension.
				if (GroupImageListComponent.getShiftAnchor(label.controller) == null)
                {
					GroupImageListComponent.setShiftAnchor(label.controller,label);

					if (!label.getBean().isSelected())
                    {
						label.setBeanSelected(label.getBean(), true);
                        GroupImageListComponent.notifySelectionChanged(label.controller);
					}
				} else {
					GroupImageListComponent.selectRange(label.controller,GroupImageListComponent.getShiftAnchor(label.controller), label);
					GroupImageListComponent.notifySelectionChanged(label.controller);
				}
			} else {
				GroupImageListComponent.setShiftAnchor(label.controller,(ThumbComponent)null);
			}

            if (event.isAltDown()) {
				// Alt is checked apart from Ctrl and Shift, so Ctrl+Alt toggles both selection and
				// pin. Only the picture changes; no event is fired.
				label.setBeanPinned(label.getBean(), !label.getBean().isPinned());
            }
		}

		// A double click first delivers a single click, so the selection handling has already run;
		// the second click has count 2 and opens the picture.
		if (event.getClickCount() == 2 && !event.isConsumed()) {
			event.consume();
			GroupImageListComponent.setShiftAnchor(label.controller,(ThumbComponent)null);
			ActionRegistry.Companion.fire("ShowImage", label.getBeanParams());
		}

	}

	@Override
    public void mouseEntered(MouseEvent event) {

		if (label.isHovered()) {
			return;
		}

		label.setHovered(true);
		ActionRegistry.Companion.fire("ImageEntered", label.getBeanParams());
	}

	@Override
    public void mouseExited(MouseEvent event)
    {
		if (!label.isHovered()) {
			return;
		}

		if ((event == null)) {
			Intrinsics.throwNpe();
		}

		int x = event.getX();
		int y = event.getY();

		// Still inside the thumbnail area, e.g. over one of the hint labels
		if (0 <= x && x <= label.getThumbWidth()
                && 0 <= y && y <= label.getThumbHeight())
        {
			return;
		}

		label.setHovered(false);
		ActionRegistry.Companion.fire("ImageExited", label.getBeanParams());
	}

	ThumbnailMouseListener(ThumbComponent label) { this.label = label; }

}
