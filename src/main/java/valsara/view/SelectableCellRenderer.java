/*
 * Renderer for the second image list that treats a cell as selected only when its picture is
 * connected to the one chosen in the first list, ignoring Swing's own selection flag. Connected
 * cells get a background color from ColorScale for the picture's time within the owner's range.
 * Other cells draw the normal thumbnail and then a dim rectangle over it. The connection test
 * reads the first list's selected index through its PictureListModel and searches the picture's
 * group matches for a pair with the chosen picture.
 */
package valsara.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import valsara.conf.Options;
import valsara.image.ColorScale;
import valsara.model.data.GroupBean;
import valsara.model.data.ImageMatch;
import valsara.model.data.Picture;

final class SelectableCellRenderer extends ThumbnailCellRenderer
{
	public Component renderCell(JList list, Picture value, int index, boolean iss, boolean chf)
	{
		Intrinsics.checkParameterIsNotNull(list, "list");
		Intrinsics.checkParameterIsNotNull(value, "value");
		// The computed flag replaces iss, so the base renderer highlights connected pictures
		// instead of the rows the user selected.
		this.selected = isConnected(value);
		return super.getListCellRendererComponent(list, value, index, this.selected, chf);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int i, boolean iss, boolean chf)
	{
		return renderCell(list, (Picture) value, i, iss, chf);
	}

	@Override
	protected Color computeBackground(JList list)
	{
		Intrinsics.checkParameterIsNotNull(list, "list");
		Color color;
		// A connected cell is colored by the picture's time placed between the owner's range start
		// and end; it needs the value set by the render call.
		if(isSelected()) {
			ColorScale colorScale = ColorScale.INSTANCE;
			double rangeStart = MatchingPanel.getRangeStart(this.owner);
			double rangeEnd = MatchingPanel.getRangeEnd(this.owner);
			Object value = getValue();
			if(value == null) {
				Intrinsics.throwNpe();
			}
			color = colorScale.colorAt(rangeStart, rangeEnd, ((Picture) value).getTime());
		} else {
			color = list.getBackground();
			Intrinsics.checkExpressionValueIsNotNull(color, "list.background");
		}
		return color;
	}
	
	@Override
	protected boolean canSelect()
	{
		// Lets the base renderer treat only connected cells as selectable.
		return this.selected;
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		Intrinsics.checkParameterIsNotNull(g, "g");
		super.paintComponent(g);
		// Connected cells keep the plain thumbnail.
		if(this.selected) {
			return;
		}
		// Dims the thumbnail of images that are not connected to the selected one.
		Graphics2D g2 = (Graphics2D) g;
		// Uses the same fit-and-center math as ThumbnailCellRenderer, so the dim rectangle covers
		// exactly the thumbnail drawn by the base class.
		int boxWidth = Options.INSTANCE.getImageThumbnailWidth();
		int boxHeight = Options.INSTANCE.getImageThumbnailHeight();
		Object value = getValue();
		if(value == null) {
			Intrinsics.throwNpe();
		}
		// If the thumbnail arrives later, its callback repaints the whole list.
		BufferedImage image = ((Picture) value).getThumbnail(new Function1<BufferedImage, Unit>() {
			@Override
			public Unit invoke(BufferedImage it)
			{
				onImageReady(it);
				return Unit.INSTANCE;
			}
			
			private final void onImageReady(BufferedImage it)
			{
				Intrinsics.checkParameterIsNotNull(it, "it");
				SelectableCellRenderer.this.getList().repaint();
			}
		});
		float imageWidth = image.getWidth();
		float imageHeight = image.getHeight();
		float widthScale = ((float) (boxWidth-8)) / imageWidth;
		float heightScale = ((float) (boxHeight-8)) / imageHeight;
		float scale = Math.min(widthScale, heightScale);
		int imageDrawWidth = (int)(imageWidth * scale);
		int imageDrawHeight = (int)(imageHeight * scale);
		int imageDrawX = 4 + ((boxWidth-imageDrawWidth)/2);
		int imageDrawY = 4 + ((boxHeight-imageDrawHeight)/2);
		g2.setColor(MatchingPanel.getDimColor());
		g2.fillRect(imageDrawX, imageDrawY, imageDrawWidth, imageDrawHeight);
	}
	
	// True for the image selected in the first list and for images matched with it in the same group.
	private final boolean isConnected(Picture picture)
	{
		// With nothing chosen in the first list, no cell counts as connected.
		int selectedIndex = this.firstList.getSelectedIndex();
		if(selectedIndex < 0) {
			return false;
		}
		Picture other = this.model.getItem(selectedIndex);
		// Compares by identity: the chosen Picture object itself is connected.
		if(picture == other) {
			return true;
		}
		Object value = picture;
		if(value != null) {
			// Only matches in the picture's own group are searched, so a picture with no group is
			// connected only when it is the chosen one.
			GroupBean groupBean = ((Picture) value).getGroup();
			if(groupBean != null) {
				ImageMatch[] matches = groupBean.getMatches();
				ImageMatch groupMatch = null;
				int length = matches.length;
				for(int i = 0; i < length; i++) {
					ImageMatch it = matches[i];
					boolean z;
					// A match counts with its two pictures in either order.
					if((it.first() == other && it.second() == picture) || (it.second() == other && it.first() == picture)) {
						z = true;
					} else {
						z = false;
					}
					if(z) {
						groupMatch = it;
						break;
					}
				}
				return groupMatch != null;
			}
		}
		return false;
	}
	
	public SelectableCellRenderer(MatchingPanel owner, JList parentList, JList firstImageList, PictureListModel firstListModel)
	{
		super(parentList);
		Intrinsics.checkParameterIsNotNull(parentList, "parentList");
		Intrinsics.checkParameterIsNotNull(firstImageList, "firstImageList");
		Intrinsics.checkParameterIsNotNull(firstListModel, "firstListModel");
		this.owner = owner;
		this.firstList = firstImageList;
		this.model = firstListModel;
	}
	
	final MatchingPanel owner;
	/**
	 * Result of isConnected for the cell being rendered, read by canSelect and paintComponent.
	 */
	private boolean selected;
	private final JList firstList;
	private final PictureListModel model;
}
