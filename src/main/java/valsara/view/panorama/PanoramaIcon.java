/*
 * Icon that draws the progress dialog's thumbnail inside its label, and reports a size from the
 * configured group-thumbnail dimensions plus 5 pixels of height.
 */
package valsara.view.panorama;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.JLabel;

import valsara.conf.Options;

public final class PanoramaIcon implements Icon {
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The position comes from the label's size, not from the x and y passed in.
        int xx = (label.getWidth() - PanoramaProgress.getThumbnail(progress).getWidth()) / 2;
        // For a label 100 high and a thumbnail 60 high, yy is (40 - 5) / 2 = 17.
        int yy = ((label.getHeight() - PanoramaProgress.getThumbnail(progress).getHeight()) - 5) / 2;
        g.drawImage((Image) PanoramaProgress.getThumbnail(progress), xx, yy, null);
    }

    @Override
    public int getIconWidth() {
        return Options.INSTANCE.getGroupThumbnailWidth();
    }

    @Override
    public int getIconHeight() {
        return Options.INSTANCE.getGroupThumbnailHeight() + 5;
    }

    PanoramaIcon(PanoramaProgress progress, JLabel label) {
        this.progress = progress;
        this.label = label;
    }

    final PanoramaProgress progress;
    final JLabel label;
}
