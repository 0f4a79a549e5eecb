package valsara.view.imageinfo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import kotlin.Unit;
import valsara.model.data.Picture;

/**
 * Shows the thumbnail of one picture scaled to the panel width; the preferred height follows the
 * width so the picture keeps its aspect ratio. The width is that of the container divided by the
 * mode: 1 for a full-width column, 2 for one of two thumbnails side by side.
 */
public final class ImageThumbnailPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final Container container;
    private final int mode;
    private final Picture picture;

    public ImageThumbnailPanel(Container container, int mode, Picture picture) {
        super();
        this.container = container;
        this.mode = mode;
        this.picture = picture;
        setOpaque(true);
        // The full file path is the tooltip.
        setToolTipText(picture.getFile().getPath());
    }

    private BufferedImage thumbnail() {
        // Until the thumbnail is ready a placeholder comes back; the callback lays the container
        // out again for the real size.
        return picture.getThumbnail(image -> {
            container.revalidate();
            container.repaint();
            return Unit.INSTANCE;
        });
    }

    @Override
    public Dimension getPreferredSize() {
        // At least 1, so a container that is not laid out yet still gives a nonzero size.
        int width = Math.max(1, container.getWidth() / mode);
        BufferedImage image = thumbnail();
        if (image == null || image.getWidth() <= 0) {
            // With no thumbnail the height is 4:3; e.g. width 400 gives 300.
            return new Dimension(width, width * 3 / 4);
        }
        // Multiplies before dividing to keep precision; e.g. width 400 and an 800 by 600 thumbnail
        // give a height of 300.
        return new Dimension(width, width * image.getHeight() / image.getWidth());
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        BufferedImage image = thumbnail();
        if (image == null || image.getWidth() <= 0) {
            return;
        }
        // Fits the picture inside the panel, keeping its aspect ratio, centred.
        double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
        // Truncation keeps the drawn size within the panel.
        int w = (int) (image.getWidth() * scale);
        int h = (int) (image.getHeight() * scale);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
    }
}
