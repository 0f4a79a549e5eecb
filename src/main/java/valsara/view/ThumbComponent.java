/*
 * Shows one picture as a thumbnail label in a group image list, with a custom-painted icon, an
 * HTML tooltip, small remove and delete hint labels and a context menu. Every menu item and hint
 * label shares one parameter set that holds the picture, so each action fired from here names the
 * same picture. Selection and pin flags are stored on the picture and changed through methods that
 * ignore other pictures. Painting, mouse handling and menu refresh live in ThumbnailIcon,
 * ThumbnailMouseListener and MenuStateUpdater, which read back from this component and its
 * controller.
 */
package valsara.view;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function3;

import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;

import app.bundles.ValsaraMessages;
import eventbus.EventParams;
import gui.control.menu.CheckBoxMenuItem;
import gui.control.menu.ContextPopupTrigger;
import gui.control.menu.MenuItem;
import icons.AppIcons;
import valsara.conf.Options;
import valsara.model.data.Picture;
import valsara.view.imageinfo.MapToolTip;
import valsara.view.layerUI.BusyIndicatorLayerUI;

@SuppressWarnings("unused")
public final class ThumbComponent extends JLabel
{
    /**
     * Holds the picture under the key FileImageBean; it is passed to every menu item and hint
     * label, so their events carry this picture.
     */
    private final EventParams beanParams;
    private final int thumbWidth;
    private final int thumbHeight;
    /**
     * Set and cleared by the mouse listener, so that enter and exit events fire once per visit and
     * not again when the pointer crosses a child label.
     */
    private boolean hovered;
	private final ContextPopupTrigger contextMenu;

	private final CheckBoxMenuItem pinAction;

	private final CheckBoxMenuItem selectAction;

	private final MenuItem splitAction;

    private final JLabel removeLabel;
    private final JLabel deleteLabel;

	private final Picture bean;
    private final BusyIndicatorLayerUI busyIndicator;

	final GroupImageListComponent controller;

	public final EventParams getBeanParams() { return beanParams; }
	public final int getThumbWidth() { return thumbWidth; }
	public final int getThumbHeight() { return thumbHeight; }
	public final boolean isHovered() { return hovered; }
	public final void setHovered(boolean hovered) {
	    this.hovered = hovered;
    }

	public final JLabel getRemoveLabel() { return removeLabel; }
	public final JLabel getDeleteLabel() { return deleteLabel; }

	/**
	 * Identity check: a call for any other picture does nothing, so callers may pass any picture
	 * and only the matching thumbnail changes and repaints.
	 */
	public final void setBeanSelected(Picture target, boolean selected) {
		Intrinsics.checkNotNullParameter(target, "bean");

		if (target != bean) {
			return;
		}

		bean.setSelected(selected);
		repaint();
	}

	public final void setBeanPinned(Picture target, boolean pinned) {
		Intrinsics.checkNotNullParameter(target, "bean");
        if (target != bean) {
            return;
        }

        bean.setPinned(pinned);
        repaint();
	}


	/**
	 * Gives a hint label a tooltip, a hand cursor and a click listener that fires the named event
	 * with this thumbnail's parameters.
	 */
	private final void setupHintLabel(JLabel label, String hintText, String messageName)
	{
		label.setToolTipText(hintText);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener((MouseListener)(new ActionClickListener(this, messageName)));
	}

    public final void setBeanSelectedFromThumb(boolean selected) {
        setBeanSelected(bean, selected);
    }

	public ThumbComponent(GroupImageListComponent controller, Picture current, BusyIndicatorLayerUI busyIndicator)
	{
		super();

        this.controller = controller;
		bean = current;
		this.busyIndicator = busyIndicator;

		beanParams = new EventParams().put("FileImageBean", bean);
        removeLabel = new JLabel(AppIcons.INSTANCE.getOutSmallIcon());
        deleteLabel = new JLabel(AppIcons.INSTANCE.getDeleteSmallIcon());

		setOpaque(true);
		setDoubleBuffered(true);

        // The configured thumbnail size is scaled up to the size at which the icon draws its film
        // frame; a 200x150 setting gives 215 by 229, with 229.8 truncated.
        thumbWidth = (int) (Options.INSTANCE.getImageThumbnailWidth() * 1.075);
		thumbHeight = (int) (Options.INSTANCE.getImageThumbnailHeight() * 1.532);

		// The icon does all the painting and reads sizes, flags and the hint labels back from this
		// component.
		setIcon((Icon) (new ThumbnailIcon(this)));

        StringBuilder tooltip = new StringBuilder();
        tooltip.append("<html>");
        tooltip.append(bean.getFile().getAbsolutePath());
        // The tooltip shows the absolute file path, the pixel size as width*height, and then the
        // extra information from MapToolTip.
        tooltip.append("<p>").append(ValsaraMessages.INSTANCE.getMessage("GroupImageListComponent.size")).append(' ').append(bean.getWidth()).append('*').append(bean.getHeight());
        tooltip.append(MapToolTip.Companion.getInfoHtml(bean));
        tooltip.append("</html>");

        setToolTipText(tooltip.toString());
		// With no layout manager, the hint labels keep the bounds that the icon gives them when it
		// adds them on the first paint.
		setLayout((LayoutManager) null);

        setupHintLabel(removeLabel, ValsaraMessages.INSTANCE.getMessage("GroupImageListComponent.RemovePictureHint"), "RemoveImage");

        setupHintLabel(deleteLabel, ValsaraMessages.INSTANCE.getMessage("GroupImageListComponent.DeletePictureHint"), "DeleteImage");

        // The check box starts from the picture's current flag; MenuStateUpdater also copies the
        // flag into it.
        selectAction = new CheckBoxMenuItem("SelImage", ValsaraMessages.INSTANCE.getMessage("GroupImageListComponent.SelectImage") +
                " (Ctrl + Click)", bean.isSelected());

		selectAction.setParams(beanParams);

        pinAction = new CheckBoxMenuItem("PinImage", ValsaraMessages.INSTANCE.getMessage("GroupImageListComponent.PinImage") +
                " (Alt + Click)", AppIcons.INSTANCE.getPinSmallIcon(), bean.isPinned());

		pinAction.setParams(beanParams);

		splitAction = new MenuItem("SplitGroup", ValsaraMessages.INSTANCE.getMessage("GroupImageListComponent.SplitGroup"),
                null);
		splitAction.setParams(beanParams);

		// The callback sets the state of the select, pin and split items from this thumbnail and
		// its controller.
		contextMenu = new ContextPopupTrigger((JComponent)this, (Function3)(new MenuStateUpdater(this)));
		MenuItem showItem = new MenuItem("ShowImage", ValsaraMessages.INSTANCE.getMessage("GroupImageListComponent.DisplayPicture"), null);

		showItem.setParams(beanParams);
		contextMenu.add((JMenuItem) showItem);

		MenuItem infoItem = new MenuItem("InfoImage", ValsaraMessages.INSTANCE.getMessage("ShowPicture.ImageInformation"), AppIcons.INSTANCE.getInfoIconSmall());
		infoItem.setParams(beanParams);
		contextMenu.add((JMenuItem) infoItem);
		contextMenu.addSeparator();

        MenuItem removeItem = new MenuItem("RemoveImage", ValsaraMessages.INSTANCE.getMessage("GroupImageListComponent.RemovePictureHint"),
                AppIcons.INSTANCE.getOutSmallIcon());
		removeItem.setParams(beanParams);
		contextMenu.add((JMenuItem) removeItem);

        MenuItem deleteItem = new MenuItem("DeleteImage", ValsaraMessages.INSTANCE.getMessage("GroupImageListComponent.DeletePictureHint"),
                AppIcons.INSTANCE.getDeleteSmallIcon());
		deleteItem.setParams(beanParams);
		contextMenu.add((JMenuItem) deleteItem);
		contextMenu.addSeparator();
		contextMenu.add((JMenuItem) selectAction);
		contextMenu.addSeparator();
		contextMenu.add((JMenuItem) pinAction);
		contextMenu.add((JMenuItem) splitAction);
		// ThumbnailMouseListener handles clicks and hover enter and exit on the thumbnail.
		addMouseListener((MouseListener) (new ThumbnailMouseListener(this)));

	}

    public MapToolTip getImageTooltip() {
        return GroupImageListComponent.getTooltip(controller);
    }

    @Override
    public JToolTip createToolTip() {
        // Every thumbnail returns the controller's shared tooltip component instead of creating
        // one per call.
        return (JToolTip)(getImageTooltip());
    }

	public final Picture getBean() { return bean; }
    public final BusyIndicatorLayerUI getBusyIndicator() { return busyIndicator; }

    /**
     * These static accessors let MenuStateUpdater reach the private menu items.
     */
    public static final CheckBoxMenuItem getSelectAction(ThumbComponent component) {
	    return component.selectAction;
    }

    public static final CheckBoxMenuItem getPinAction(ThumbComponent component) {
	    return component.pinAction;
    }

    public static final MenuItem getSplitAction(ThumbComponent component) {
	    return component.splitAction;
    }
}
