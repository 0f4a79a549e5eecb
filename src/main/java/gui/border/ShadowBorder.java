/*
 * Paints a drop shadow below and to the right of a component by copying parts of one shared shadow
 * image, corners one to one and edges stretched from a one-pixel slice. Only the bottom and right
 * insets are reserved, so the shadow takes space from the component's bounds there and nowhere
 * else.
 */
package gui.border;

import icons.CommonIcons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/** shadow border along the bottom and right edges */
public final class ShadowBorder extends AbstractBorder
{
	private static final long serialVersionUID = 3389191441157774551L;

    private static final int THICKNESS = 5;

    public static final ShadowBorderCompanion companion = new ShadowBorderCompanion(null);

    private static final ShadowBorder instance = new ShadowBorder();

	@Override
	public void paintBorder (Component c, Graphics g, int x, int y, int width, int height)
	{
		// Each call maps a source rectangle of the image onto a 5-pixel band; the painted 5s match
		// THICKNESS, so changing one means changing the other. For width 100, the bottom edge
		// stretches source column 5..6 from x+10 to x+95, and the first 5 pixels at the
		// bottom-left and top-right stay unpainted.
		g.drawImage(CommonIcons.INSTANCE.getShadowBorderImage(), x + 5, y + height - 5, x + 10, y + height, 0, 6, 5, 11, null, c);
		g.drawImage(CommonIcons.INSTANCE.getShadowBorderImage(), x + 10, y + height - 5, x + width - 5, y + height, 5, 6, 6, 11, null, c);
		g.drawImage(CommonIcons.INSTANCE.getShadowBorderImage(), x + width - 5, y + 5, x + width, y + 10, 6, 0, 11, 5, null, c);
		g.drawImage(CommonIcons.INSTANCE.getShadowBorderImage(), x + width - 5, y + 10, x + width, y + height - 5, 6, 5, 11, 6, null, c);
		g.drawImage(CommonIcons.INSTANCE.getShadowBorderImage(), x + width - 5, y + height - 5, x + width, y + height, 6, 6, 11, 11, null, c);
	}

	@Override
	public Insets getBorderInsets (Component c)
	{
		return new Insets(0, 0, THICKNESS, THICKNESS);
	}

	@Override
	public Insets getBorderInsets (Component c, Insets insets)
	{
		// Fills the caller's Insets in place and returns it, with zero top and left.
		insets.top = insets.left = 0;
		insets.bottom = insets.right = THICKNESS;

		return insets;
	}
}
