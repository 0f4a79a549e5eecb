package valsara.view;

import java.awt.image.BufferedImage;

@SuppressWarnings("unused")
final class RepaintAction extends e.f.b.l implements e.f.a.b_2
{
	final ThumbnailIcon icon;

	/**
	 * The image passed in is not drawn here. The repaint makes the next paint fetch the finished
	 * thumbnail.
	 */
	public final void repaint(BufferedImage image) {
		e.f.b.k.b(image, "it");
		icon.owner.repaint();
	}

	RepaintAction(ThumbnailIcon icon) {
		super(1);
		this.icon = icon;
	}

	@Override
    public Object a(Object obj) {
        repaint((BufferedImage)obj);
        return e.u.a;
    }

}
