/*
 * Renders each group-list row as a scaled thumbnail with an HTML tooltip.
 * getListCellRendererComponent casts the row value to GroupBean and hands it to configureRenderer.
 * That method calls the superclass renderer first, then builds the tooltip from the image count,
 * the score read through getValue() and a route map URL. paintComponent reads the same value back
 * through getValue(), draws a separator, fits the thumbnail inside the cell and overlays a pin on
 * pinned (dirty) groups. Thumbnail loading is given a callback that repaints the owning list once
 * the image arrives.
 */
package valsara.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JList;

import app.bundles.ValsaraMessages;
import icons.AppIcons;
import kotlin.jvm.internal.Intrinsics;
import valsara.conf.Options;
import valsara.model.data.GroupBean;
import valsara.view.imageinfo.MapToolTip;
import valsara.view.imageinfo.MapUrlBuilder;
import valsara.view.renderer.ListItemRenderer;

final class GroupListCellRenderer
    extends ListItemRenderer
{
    public Component configureRenderer(JList list, final GroupBean value, int index, boolean isSelected, boolean cellHasFocus)
    {
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(value, "value");
        // The superclass call comes first; each later getValue() read happens after it, and
        // getValue() returning null raises a NullPointerException.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        Object lSelectedValue = this.getValue();
        if (lSelectedValue == null) Intrinsics.throwNpe();

        // The score comes from getValue(), while the count comes from the value parameter.
        float lQuality = ((GroupBean)lSelectedValue).getScore();
        int lImageCount = value.getCount();
        StringBuilder lBuilder = new StringBuilder();

        lBuilder.append("<html>");
        lBuilder.append(lImageCount).append(' ').append(ValsaraMessages.INSTANCE.getMessage("GroupListComponent.image"));

        // Only counts above 1 get the plural 's', so a count of 0 also reads as singular.
        if (lImageCount > 1) lBuilder.append('s');

        // The score is truncated to two decimals: 0.8765 gives (int)87.65 = 87, then 87 / 100.0 =
        // 0.87.
        lBuilder.append("<br>")
                .append(ValsaraMessages.INSTANCE.getMessage("GroupListComponent.PanoQuality"))
                .append(" ")
                .append((int)(100 * lQuality) / 100.0)
                .append(" ")
                .append(ValsaraMessages.INSTANCE.getMessage("GroupListComponent.Experimental"));
        // append returns the same builder, so lMapLine is lBuilder and the map URL lands between
        // this break and the closing tag.
        StringBuilder lMapLine = lBuilder.append("<br>");
        MapUrlBuilder lUrlBuilder = MapToolTip.mapUrlBuilder;
        Object lGroupValue = this.getValue();
        if (lGroupValue == null) Intrinsics.throwNpe();
        lMapLine.append(lUrlBuilder.getRouteMapUrl((GroupBean)lGroupValue));
        lBuilder.append("</html>");

        this.setToolTipText(lBuilder.toString());

        // One component is returned for every row, reconfigured on each call before it is painted.
        return this;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        return configureRenderer(list, (GroupBean)value, index, isSelected, cellHasFocus);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Intrinsics.checkParameterIsNotNull(g, "g");
        super.paintComponent(g);
        Graphics2D lGraphics = (Graphics2D)g;

        int lWidth = Options.INSTANCE.getGroupThumbnailWidth();
        int lHeight = Options.INSTANCE.getGroupThumbnailHeight();

        lGraphics.setColor(Color.LIGHT_GRAY);
        // The light-gray separator sits one pixel above y = height + 8 and spans 2 * width + 12
        // pixels.
        lGraphics.drawLine(0, lHeight + 8 - 1, 2 * lWidth + 12, lHeight + 8 - 1);

        Object lValue = this.getValue();
        if (lValue == null) Intrinsics.throwNpe();
        GroupBean group = (GroupBean)lValue;

        // The callback repaints the owning list when the thumbnail finishes loading.
        BufferedImage lImage = group.thumbnail(new RepaintOnImageLoaded(this));
        float lOrgWidth = (float)lImage.getWidth();
        float lOrgHeight = (float)lImage.getHeight();
        // Fit within the cell minus 4 pixels per side, keeping aspect: a 120x90 cell and a 400x300
        // image give lfx 0.28, lfy 0.273, so 109x82 drawn at (9, 8).
        float lfx = (float)(lWidth - 8) / lOrgWidth;
        float lfy = (float)(lHeight - 8) / lOrgHeight;
        float lf = Math.min(lfx, lfy);
        int lw = (int)(lf * lOrgWidth);
        int lh = (int)(lf * lOrgHeight);
        int lx = 4 + (lWidth - lw) / 2;
        int ly = 4 + (lHeight - lh) / 2;
        // Bilinear interpolation is used for the scaled drawImage below.
        lGraphics.setRenderingHints(new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR));
        lGraphics.drawImage(lImage, lx, ly, lw, lh, null);

        lValue = this.getValue();
        if (lValue == null) Intrinsics.throwNpe();
        group = (GroupBean)lValue;
        // The pin image is drawn at the top-left corner of the scaled thumbnail.
        if (group.getDirty())
            lGraphics.drawImage(AppIcons.INSTANCE.getPinImage(), lx, ly, null);

    }

    /**
     * The list component that RepaintOnImageLoaded repaints once a thumbnail has loaded.
     */
    final GroupListComponent owner;

    public GroupListCellRenderer(
        GroupListComponent owner)
    {
        super();
        this.owner = owner;
        this.setOpaque(true);
    }

}
