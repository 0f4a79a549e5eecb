/*
 * Callback handed to a picture when its thumbnail is requested. When it is invoked with an image,
 * it ignores the image, repaints the thumbnail component that owns the icon and returns Unit.
 */
package valsara.view;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import java.awt.image.BufferedImage;

@SuppressWarnings("unused")
final class RepaintAction extends Lambda implements Function1
{
	final ThumbnailIcon icon;

	public final void repaint(BufferedImage image) {
		Intrinsics.checkNotNullParameter(image, "it");
		icon.owner.repaint();
	}

	RepaintAction(ThumbnailIcon icon) {
		super(1);
		this.icon = icon;
	}

	@Override
    public Object invoke(Object obj) {
        repaint((BufferedImage)obj);
        return Unit.INSTANCE;
    }

}
