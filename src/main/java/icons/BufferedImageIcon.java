/*
 * Copies any AWT Image into an ARGB BufferedImage that can also be placed wherever a Swing Icon is
 * expected.
 */
package icons;

import kotlin.jvm.internal.Intrinsics;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public final class BufferedImageIcon extends BufferedImage implements Icon {

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(g, "g");
        g.drawImage(this, x, y, null);
    }

    @Override
    public int getIconWidth() {
        return getWidth();
    }

    @Override
    public int getIconHeight() {
        return getHeight();
    }

    public BufferedImageIcon(Image img) {
        // The image must already report its size, since Image.getWidth(null) gives -1 for an
        // unloaded image and BufferedImage rejects sizes below 1.
        super(img.getWidth(null), img.getHeight(null), TYPE_INT_ARGB);
        Intrinsics.checkNotNullParameter(img, "img");
        Graphics g = getGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
    }

}
