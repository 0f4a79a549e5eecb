/*
 * Turns any AWT Image into a BufferedImage. An image that is already a BufferedImage is returned
 * as it is. Any other image is drawn at the origin onto a new four-byte ABGR image of the same
 * size.
 */
package gui.handles;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public final class BufferedImageConverter {

    private BufferedImageConverter() {
    }

    public BufferedImageConverter(DefaultConstructorMarker marker) {
        this();
    }

    public final BufferedImage toBufferedImage(Image image) {
        BufferedImage bi = new BufferedImage(
                image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_4BYTE_ABGR);

        if (image instanceof BufferedImage)
            return (BufferedImage) image;

        Graphics2D g = bi.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        return bi;
    }
}
