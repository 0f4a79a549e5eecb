/*
 * Paints a thumbnail component in layers: a background, a film-frame image stretched to the
 * thumbnail size, then the picture's thumbnail centred on the frame with a grey border, and a pin
 * mark for pinned pictures. While the picture returns the building placeholder, the component's
 * busy indicator runs instead of drawing the image. On the first paint with a real image, it
 * places the remove and delete hint labels at the image's corners and adds them to the component.
 */
package valsara.view;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.Icon;

import icons.AppIcons;
import valsara.image.ColorScale;

@SuppressWarnings("unused")
public final class ThumbnailIcon implements Icon
{
	final ThumbComponent owner;

	@Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
		Intrinsics.checkNotNullParameter(component, "c");
		Intrinsics.checkNotNullParameter(graphics, "g");
		Graphics2D g2 = (Graphics2D)graphics;

		// The selected background is coloured by the picture time on the group time range, so
		// it differs between pictures.
		if (owner.getBean().isSelected()) {
			g2.setBackground(ColorScale.INSTANCE.colorAt(GroupImageListComponent.getMinTime(owner.controller),
                    GroupImageListComponent.getMaxTime(owner.controller),
                    owner.getBean().getTime()));
		} else {
			g2.setBackground(owner.getBackground());
		}

		// Clears the whole component, which can be larger than the icon, in the background colour
		// chosen above.
		graphics.clearRect(0, 0, owner.getWidth(), owner.getHeight());

		// Wait until the film frame image is loaded
		for (; AppIcons.INSTANCE.getFilmPhotoImage().getWidth((ImageObserver)null) < 1; Thread.yield())
		{
        }

		int yImage = 4;

		// The frame is drawn 4 pixels down, and getIconHeight reports 8 pixels more than the frame
		// height.
		g2.drawImage(AppIcons.INSTANCE.getFilmPhotoImage(), 0,yImage ,owner.getThumbWidth(), owner.getThumbHeight(),
                (ImageObserver)null);

        // The RepaintAction lets the picture repaint the owner when it calls back with an image.
        BufferedImage drawImage = owner.getBean().getThumbnail((Function1)(new RepaintAction(this)));
        if (drawImage == AppIcons.INSTANCE.getBuildingImage()) {
			owner.getBusyIndicator().start();
		} else {
			owner.getBusyIndicator().stop();
            // Centres the image in the frame: with a 215x229 frame and a 160x120 image, x is 27
            // and y is 4 + 54 = 58.
            int xImage = (owner.getThumbWidth() - drawImage.getWidth((ImageObserver)null)) / 2;
            yImage += (owner.getThumbHeight() - drawImage.getHeight((ImageObserver)null)) / 2;

            g2.drawImage(drawImage, xImage, yImage, (ImageObserver)null);
            g2.setColor(Color.GRAY);
            g2.drawRect(xImage, yImage, drawImage.getWidth((ImageObserver)null), drawImage.getHeight((ImageObserver)null));

            // The labels are placed only while they have no parent, so their position comes from
            // the first real image drawn and later paints leave them alone. The remove label sits
            // 1 pixel inside the image's top-right corner and the delete label 1 pixel inside its
            // bottom-left corner; both are 16x16.
            if (owner.getRemoveLabel().getParent() == null)
            {
                owner.getRemoveLabel().setBounds(xImage + drawImage.getWidth((ImageObserver)null) - 17, (yImage + 1), 16, 16);
                owner.add((Component)owner.getRemoveLabel());
            }

            if (owner.getDeleteLabel().getParent() == null)
            {
                owner.getDeleteLabel().setBounds((xImage + 1), (yImage + drawImage.getHeight((ImageObserver)null)) - 17, 16, 16);
                owner.add((Component)owner.getDeleteLabel());
            }

            if (owner.getBean().isPinned())
            {
                // The pin is drawn 8 pixels left of and 16 pixels above the image's top-left
                // corner.
                g2.drawImage(AppIcons.INSTANCE.getPinImage(), xImage - 8, (yImage - 16), (ImageObserver)null);
            }
		}
	}

	@Override
    public int getIconWidth() { return owner.getThumbWidth(); }

	@Override
    public int getIconHeight() { return 8 + owner.getThumbHeight(); }

	ThumbnailIcon(ThumbComponent owner) { this.owner = owner; }

}
