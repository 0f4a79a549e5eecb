/*
 * List cell renderer that paints a Picture's thumbnail scaled to fit the configured thumbnail box,
 * with a 4-pixel margin, centered, and above a light grey separator line. Thumbnails may arrive
 * later, so getThumbnail gets a callback that repaints the whole list once the image is ready.
 */
package valsara.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import valsara.conf.Options;
import valsara.model.data.Picture;
import valsara.view.renderer.ListItemRenderer;

class ThumbnailCellRenderer extends ListItemRenderer
{
	@Override
	protected void paintComponent(Graphics g)
	{
		Intrinsics.checkParameterIsNotNull(g, "g");
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		int boxWidth = Options.INSTANCE.getImageThumbnailWidth();
		int boxHeight = Options.INSTANCE.getImageThumbnailHeight();
		g2.setColor(Color.LIGHT_GRAY);
		// The separator runs along the last pixel row of the box plus 8 pixels of padding, and
		// spans two box widths plus 12.
		g2.drawLine(0, (boxHeight+8)-1, (boxWidth*2)+12, (boxHeight+8)-1);
		Object value = getValue();
		if(value == null) {
			Intrinsics.throwNpe();
		}
		BufferedImage image = ((Picture) value).getThumbnail(new Function1<BufferedImage, Unit>() {
			@Override
			public Unit invoke(BufferedImage it)
			{
				onThumbReady(it);
				return Unit.INSTANCE;
			}
			
			private final void onThumbReady(BufferedImage it)
			{
				Intrinsics.checkParameterIsNotNull(it, "it");
				ThumbnailCellRenderer.this.getList().repaint();
			}
		});
		float imageWidth = image.getWidth();
		float imageHeight = image.getHeight();
		// Fits inside the box less 8 pixels on each axis, and the smaller ratio keeps the aspect;
		// e.g. a 100x80 box and a 200x100 image give min(0.46, 0.72) = 0.46, so the image is drawn
		// 92x46.
		float widthScale = ((float) (boxWidth-8)) / imageWidth;
		float heightScale = ((float) (boxHeight-8)) / imageHeight;
		float scale = Math.min(widthScale, heightScale);
		int imageDrawWidth = (int)(imageWidth * scale);
		int imageDrawHeight = (int)(imageHeight * scale);
		// Centers inside the box shifted by 4: for that example x = 4 + (100-92)/2 = 8 and y = 4 +
		// (80-46)/2 = 21.
		int imageDrawX = 4 + ((boxWidth-imageDrawWidth)/2);
		int imageDrawY = 4 + ((boxHeight-imageDrawHeight)/2);
		// Bilinear interpolation smooths the downscaled thumbnail.
		g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR));
		g2.drawImage(image, imageDrawX, imageDrawY, imageDrawWidth, imageDrawHeight, null);
	}
	
	public final JList getList()
	{
		return this.list;
	}
	
	public ThumbnailCellRenderer(JList parentList)
	{
		Intrinsics.checkParameterIsNotNull(parentList, "parentList");
		this.list = parentList;
		// Marks the renderer opaque, telling Swing it fills its whole bounds.
		setOpaque(true);
	}
	
	private final JList list;
}
