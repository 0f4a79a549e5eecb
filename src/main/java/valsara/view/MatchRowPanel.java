package valsara.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import valsara.model.data.ImageMatch;
import valsara.view.imageinfo.ImageThumbnailPanel;

final class MatchRowPanel extends JPanel {
    /**
     * Dynamic sizing panel for duplicate thumbnails.
     * There are two thumbnails side by side taking up the full space.
     */
    @Override
    public Dimension getPreferredSize() {
        // Ask the group container how wide it is, ask the thumbnails how high they are
        int width = GroupImagesPanel.getContainer(owner).getWidth();
        // The row is as tall as the taller thumbnail, for example 120 and 90 give 120, so neither
        // image is cut off.
        int h1 = leftPanel.getPreferredSize().height;
        int h2 = rightPanel.getPreferredSize().height;

        // Using the container width instead of the row's own width makes each row fill the
        // viewport, so no horizontal scrolling is needed.
        return new Dimension(width, Math.max(h1, h2));
    }

    public MatchRowPanel(GroupImagesPanel owner, ImageMatch match) {
        super();

        this.owner = owner;

        this.setOpaque(true);
        // Zero rows with two columns puts the two thumbnails side by side in equal halves.
        this.setLayout(new GridLayout(0, 2, 0, 0));

        // First picture with independent height
        leftPanel = new ImageThumbnailPanel(this, 2, match.first());
        // The left panel draws a 1 pixel line on its right and the right panel one on its left, so
        // a 2 pixel divider sits between them.
        this.leftPanel.setBorder(new MatteBorder(0,0,0,1, Color.LIGHT_GRAY));    // Other side
        this.add(leftPanel);

        // Second picture with independent height
        rightPanel = new ImageThumbnailPanel(this, 2, match.second());
        this.rightPanel.setBorder(new MatteBorder(0,1,0,0, Color.LIGHT_GRAY));    // Other side
        this.add(rightPanel);
    }

    private final JPanel leftPanel;
    private final JPanel rightPanel;
    final GroupImagesPanel owner;
}
