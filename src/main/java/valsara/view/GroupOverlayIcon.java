/*
 * Swing icon that fills the GroupViewComponent with a composite image of the panel's current
 * group, taken from a PageImageCache and scaled to the panel, plus optional match points and the
 * outline of the panel's current picture. paintIcon drives everything: when the panel size, the
 * group or the cache changes, or the panel's ready flag is set, it requests the image with a
 * progress callback and a completion callback that repaints. Until an image arrives it shows the
 * busy indicator and hides the panel's buttons. The scale, origin and offset fields map cache
 * coordinates to panel pixels for the drawing helpers.
 */
package valsara.view;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import eventbus.ActionRegistry;
import eventbus.annotation.ActionParam;
import eventbus.annotation.Required;
import eventbus.annotation.Subscribe;
import geometry.projections.Point2;
import geometry.projections.Projection;
import geometry.shapes.Polygon;
import gui.control.button.StateButton;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import valsara.SwingThreadChecks;
import valsara.image.ImageUtils;
import valsara.blender.BlendModeSelector;
import valsara.model.data.GroupBean;
import valsara.model.data.ImageMatch;
import valsara.model.data.PageImageCache;
import valsara.model.data.Picture;
import robust.MatchingDescriptor;

public final class GroupOverlayIcon implements Icon
{
	
	/**
	 * Panel pixels per cache unit: the cache's own scale times the ratio applied when the image
	 * was fitted to the panel.
	 */
	private float scale;
	/**
	 * Panel position of cache coordinate (0,0), so a cache point (x,y) is drawn at originX +
	 * round(x*scale).
	 */
	private int originX, originY;
	/**
	 * Top-left corner where the scaled overlay is drawn, centering it in the panel.
	 */
	private int offsetX, offsetY;
	
	/**
	 * Panel size the overlay was built for; the constructor sets -1 so the first paint always
	 * rebuilds.
	 */
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * Overlay already scaled to the panel; null while none is ready, which keeps the busy
	 * indicator running.
	 */
	private BufferedImage overlay;
	private GroupBean group;
	/**
	 * Cache that produced the overlay; set only once an image is returned.
	 */
	private PageImageCache projection;
	
	/**
	 * Load progress: -1 when idle, and each progress callback adds one, so once any progress has
	 * been reported later paints skip issuing requests until completion resets it to -1.
	 */
	private int pendingLoad;
	
	@Subscribe("GroupViewChanged")
	public void onGroupChanged(@Required @ActionParam("Group") GroupBean group)
	{
		// Only an event for the group already shown drops the overlay and repaints, so the next
		// paint rebuilds it; events for other groups are ignored.
		SwingThreadChecks.assertOnSwingThread();
		if(group.equals(this.group)) {
			reset();
			panel.repaint();
		}
	}
	
	@Override
	public void paintIcon(final Component c, Graphics g, int x, int y)
	{
		GroupBean group = GroupViewComponent.getGroup(this.panel);
		// With no group there is nothing to draw, so the state is reset and painting stops.
		if(group == null) {
			reset();
			return;
		}
		PageImageCache projection = GroupOverlayBundleKt.bundleOf(this, group);
		// While the cache is not open, only the busy indicator is shown.
		if(!projection.isOpen()) {
			hideControls();
			GroupViewComponent.getBusyIndicator(this.panel).start();
			return;
		}
		// Rebuilds on a resize, a new group, a different cache, or when the panel's ready flag
		// asks for it.
		if(this.panel.getWidth() != this.viewWidth || this.panel.getHeight() != this.viewHeight || !group.equals(this.group) || GroupViewComponent.isReady(this.panel) || !projection.equals(this.projection)) {
			if(this.pendingLoad >= 0) {
				return;
			}
			// On a resize or a cache change the old overlay stays, so it keeps being drawn while
			// the new one loads; only a new group drops it.
			if(!group.equals(this.group)) {
				this.overlay = null;
			}
			this.viewWidth = this.panel.getWidth();
			this.viewHeight = this.panel.getHeight();
			this.group = group;
			// Clears the ready flag so this request is issued once, not on every paint.
			GroupViewComponent.setReady(this.panel, false);
			GroupViewComponent.getBusyIndicator(this.panel).setMax(group.getWeight());
			// The cache may return an image at once or null. On null nothing is stored; the
			// completion callback later resets pendingLoad and repaints, and because
			// this.projection is still unset, that paint issues the request again.
			BufferedImage bufferedImage = projection.requestPageImage(group.getSelected(), group.getExpanded(), new Function0<Boolean>() {
				@Override
				public Boolean invoke()
				{
					return Boolean.valueOf(tryAdvance());
				}
				
				// Counts one more loaded part while the same group is still shown; otherwise stops the load.
				private final boolean tryAdvance()
				{
					boolean z;
					final GroupOverlayIcon groupOverlayIcon = GroupOverlayIcon.this;
					if(!group.equals(groupOverlayIcon.group)) {
						groupOverlayIcon.pendingLoad = -1;
						z = false;
					} else {
						groupOverlayIcon.pendingLoad = groupOverlayIcon.pendingLoad + 1;
						GroupViewComponent.getBusyIndicator(groupOverlayIcon.panel).setCurrent(groupOverlayIcon.pendingLoad);
						z = true;
					}
					return z;
				}
			}, new Function1<BufferedImage, Unit>() {
				@Override
				public Unit invoke(BufferedImage it)
				{
					onImageLoaded(it);
					return Unit.INSTANCE;
				}
				
				private final void onImageLoaded(BufferedImage it)
				{
					final GroupOverlayIcon groupOverlayIcon = GroupOverlayIcon.this;
					groupOverlayIcon.pendingLoad = -1;
					groupOverlayIcon.panel.repaint();
				}
			});
			if(bufferedImage != null) {
				this.pendingLoad = -1;
				this.projection = projection;
				float sourceWidth = bufferedImage.getWidth();
				float sourceHeight = bufferedImage.getHeight();
				// ImageUtils scales the image to the panel, and the two ratios below recover how
				// much it was shrunk or grown.
				BufferedImage scaled = ImageUtils.INSTANCE.scale(bufferedImage, this.viewWidth, this.viewHeight);
				this.overlay = scaled;
				float projectionScale = projection.getScale();
				float a = ((float) scaled.getWidth()) / sourceWidth;
				float b = ((float) scaled.getHeight()) / sourceHeight;
				// Example: a 2000x1000 source that comes back 800x400 in an 800x600 panel gives a
				// = b = 0.4; with cache scale 0.5, scale is 0.2, offsetX is 0 and offsetY is
				// (600-400)/2 = 100.
				this.scale = projectionScale * Math.min(a, b);
				this.offsetX = (this.viewWidth-scaled.getWidth())/2;
				this.offsetY = (this.viewHeight-scaled.getHeight())/2;
				// Shifts by the top-left of the cache bounds; e.g. bounds x of 50 at scale 0.2
				// places originX 10 pixels left of offsetX.
				this.originX = this.offsetX - MathKt.roundToInt(projection.getBounds().getX() * this.scale);
				this.originY = this.offsetY - MathKt.roundToInt(projection.getBounds().getY() * this.scale);
			}
		}
		updateLabel();
		// With no overlay yet, the spinner keeps running and the buttons stay hidden.
		if(this.overlay == null) {
			GroupViewComponent.getBusyIndicator(this.panel).start();
			hideControls();
			return;
		}
		GroupViewComponent.getBusyIndicator(this.panel).stop();
		// Buttons appear only when the group has at least one leaf.
		if(group.countLeaves() < 1) {
			hideControls();
		} else {
			showControls();
		}
		Graphics2D g2 = (Graphics2D)g;
		g2.drawImage(this.overlay, this.offsetX, this.offsetY, null);
		// Match points are drawn only while the panel's ip flag is on; the current picture's
		// outline is drawn last, on top.
		if(GroupViewComponent.isIpVisible(this.panel)) {
			drawEdges(g2);
		}
		if(GroupViewComponent.getImageBean(this.panel) != null) {
			drawOutline(g2);
		}
	}
	
	@Override
	public int getIconWidth()
	{
		// Nominal 10x10 size; paintIcon ignores it and covers the whole panel, using the panel's
		// size.
		return 10;
	}
	
	@Override
	public int getIconHeight()
	{
		return 10;
	}
	
	private final void reset()
	{
		// Dropping the cache and marking no load as running makes the next paint with a group
		// request a fresh image.
		this.overlay = null;
		this.projection = null;
		this.pendingLoad = -1;
		hideControls();
	}
	
	private final void hideControls()
	{
		SwingThreadChecks.assertOnSwingThread();
		GroupViewComponent.getProjectionButton(this.panel).setVisible(false);
		GroupViewComponent.getFeatherButton(this.panel).setVisible(false);
		GroupViewComponent.getExportButton(this.panel).setVisible(false);
		StateButton ipButton = GroupViewComponent.getIpButton(this.panel);
		if(ipButton != null) {
			ipButton.setVisible(false);
		}
		StateButton mapButton = GroupViewComponent.getMapButton(this.panel);
		if(mapButton != null) {
			mapButton.setVisible(false);
		}
		// The label is shown or hidden depending on the overlay, so it is rechecked whenever the
		// buttons change.
		updateLabel();
	}
	
	private final void showControls()
	{
		SwingThreadChecks.assertOnSwingThread();
		GroupBean gb = GroupViewComponent.getGroup(this.panel);
		if(gb != null) {
			// Pressed states mirror the group: projection is pressed when the group is not frozen,
			// feather when it is selected, and map when it is not expanded.
			GroupViewComponent.getProjectionButton(this.panel).setPressed(!gb.getFrozen());
			GroupViewComponent.getProjectionButton(this.panel).setVisible(true);
			GroupViewComponent.getFeatherButton(this.panel).setPressed(gb.getSelected());
			GroupViewComponent.getFeatherButton(this.panel).setVisible(true);
			GroupViewComponent.getExportButton(this.panel).setVisible(true);
			StateButton ipButton = GroupViewComponent.getIpButton(this.panel);
			if(ipButton != null) {
				// The ip button is pressed while the panel's ip flag is off.
				ipButton.setPressed(!GroupViewComponent.isIpVisible(this.panel));
			}
			if(ipButton != null) {
				ipButton.setVisible(true);
			}
			StateButton mapButton = GroupViewComponent.getMapButton(this.panel);
			if(mapButton != null) {
				mapButton.setPressed(!gb.getExpanded());
			}
			if(mapButton != null) {
				// The map button is offered only with cut blending, the mode whose map view draws
				// the cut regions (feathering draws its map as its view).
				mapButton.setVisible(!BlendModeSelector.INSTANCE.usesFeathering(gb.getSelected()));
			}
		}
	}
	
	// Shows the label centered in the panel while there is no overlay image.
	private final void updateLabel()
	{
		// The label is hidden whenever an overlay exists or the panel's flag is off.
		if(!GroupViewComponent.isNewVersionShown(this.panel) || this.overlay != null) {
			GroupViewComponent.getNewVersionLabel(this.panel).setVisible(false);
			return;
		}
		// A width of 0 means the label was never sized, so its text is measured once with the
		// panel's font metrics and the graphics are disposed right after.
		if(GroupViewComponent.getNewVersionLabel(this.panel).getWidth() == 0) {
			Graphics graphics = this.panel.getGraphics();
			FontMetrics metrics = graphics.getFontMetrics(GroupViewComponent.getNewVersionLabel(this.panel).getFont());
			int labelWidth = metrics.stringWidth(GroupViewComponent.getNewVersionLabel(this.panel).getText());
			int labelHeight = metrics.getHeight();
			graphics.dispose();
			GroupViewComponent.getNewVersionLabel(this.panel).setSize(labelWidth, labelHeight);
		}
		// Centers the label; e.g. an 800x600 panel and a 200x20 label place it at (300, 290).
		int labelX = (this.panel.getWidth() - GroupViewComponent.getNewVersionLabel(this.panel).getWidth())/2;
		int labelY = (this.panel.getHeight() - GroupViewComponent.getNewVersionLabel(this.panel).getHeight())/2;
		GroupViewComponent.getNewVersionLabel(this.panel).setLocation(labelX, labelY);
		GroupViewComponent.getNewVersionLabel(this.panel).setVisible(true);
	}
	
	private final void drawOutline(Graphics2D g2)
	{
		g2.setColor(GroupViewComponent.getHooverBorderColor());
		PageImageCache projection = this.projection;
		if(projection != null) {
			Picture imageBean = GroupViewComponent.getImageBean(this.panel);
			// A picture the cache does not hold has no border to draw.
			int index = projection.indexOfPage(imageBean);
			if(index < 0) {
				return;
			}
			Polygon border = projection.getBorder(index);
			int length = border.cornerCount();
			for(int i = 0; i < length; i++) {
				Point2 point1 = border.getCorner(i);
				int x1 = this.originX + MathKt.roundToInt(point1.getX() * this.scale);
				int y1 = this.originY + MathKt.roundToInt(point1.getY() * this.scale);
				// Wrapping to corner 0 draws the closing edge of the polygon.
				Point2 point2 = border.getCorner(i == length-1 ? 0 : i+1);
				g2.drawLine(x1, y1, this.originX + MathKt.roundToInt(point2.getX() * this.scale), this.originY + MathKt.roundToInt(point2.getY() * this.scale));
			}
		}
	}
	
	private final void drawEdges(Graphics2D g2)
	{
		// The first pass draws every match side that is not the current picture in the match
		// color. The second pass draws the current picture's sides in the border color, so they
		// appear on top.
		GroupBean selectedGroup = this.group;
		if(selectedGroup != null) {
			g2.setColor(GroupViewComponent.getMatchingColor());
			ImageMatch[] it = selectedGroup.getMatches();
			for(ImageMatch imageMatch : it) {
				if(GroupViewComponent.getImageBean(this.panel) != imageMatch.first()) {
					drawPoints(imageMatch, true, g2);
				}
				if(GroupViewComponent.getImageBean(this.panel) != imageMatch.second()) {
					drawPoints(imageMatch, false, g2);
				}
			}
			if(GroupViewComponent.getImageBean(this.panel) == null) {
				return;
			}
			g2.setColor(GroupViewComponent.getHooverBorderColor());
			for(ImageMatch imageMatch : selectedGroup.getMatches()) {
				if(GroupViewComponent.getImageBean(this.panel) == imageMatch.first()) {
					drawPoints(imageMatch, true, g2);
				}
				if(GroupViewComponent.getImageBean(this.panel) == imageMatch.second()) {
					drawPoints(imageMatch, false, g2);
				}
			}
		}
	}
	
	private final void drawPoints(ImageMatch match, boolean isFirst, Graphics2D g2)
	{
		PageImageCache projection = this.projection;
		if(projection != null) {
			Picture pageBean = isFirst ? match.first() : match.second();
			int index = projection.indexOfPage(pageBean);
			if(index < 0) {
				return;
			}
			// The inverse of the page's transform carries the match points into the cache
			// coordinates that scale and origin expect; if the inversion fails, it is logged and
			// this page's points are skipped.
			Projection transform = projection.getTransform(index);
			Projection pageTransform = null;
			try {
				if(transform == null) {
					Intrinsics.throwNpe();
				}
				pageTransform = transform.inverse();
			} catch(Exception e) {
				GroupViewComponent.getLogger().warn("Cannot invert a projection:", (Throwable) e);
				return;
			}
			int min = Math.min(this.viewWidth, this.viewHeight);
			// The arrow unit is the smaller panel side divided by 80; e.g. 800x600 gives 600/80 =
			// 7.5 pixels, later multiplied by the descriptor's scale.
			float arrowSize = (((float) min) / 10.0f) / 8.0f;
			for(MatchingDescriptor it : (Iterable<MatchingDescriptor>) match) {
				Point2 source = isFirst ? it.getFirst() : it.getSecond();
				Point2 matchedPoint = pageTransform.project(source);
				int centerX = this.originX + MathKt.roundToInt(matchedPoint.getX() * this.scale);
				int centerY = this.originY + MathKt.roundToInt(matchedPoint.getY() * this.scale);
				// Draws a 4-pixel circle centered on the projected point.
				g2.drawOval(centerX-2, centerY-2, 4, 4);
				float arrowLength = arrowSize * (isFirst ? it.getScale1() : it.getScale2());
				float arrowAngle = isFirst ? it.getOrientation1() : it.getOrientation2();
				// The arrow end is offset in the source frame along the orientation angle, in
				// radians as Math.cos expects, and projected the same way, so the arrow follows
				// the transform.
				Point2 arrowEnd = pageTransform.project(source.getX() + (arrowLength * ((float) Math.cos(arrowAngle))), source.getY() + (arrowLength * ((float) Math.sin(arrowAngle))));
				g2.drawLine(centerX, centerY, this.originX + MathKt.roundToInt(arrowEnd.getX() * this.scale), this.originY + MathKt.roundToInt(arrowEnd.getY() * this.scale));
			}
		}
	}
	
	public GroupOverlayIcon(final GroupViewComponent panel)
	{
		this.panel = panel;
		this.viewWidth = -1;
		this.viewHeight = -1;
		this.pendingLoad = -1;
		SwingThreadChecks.assertOnSwingThread();
		// Subscribes this icon to GroupViewChanged, which is delivered to onGroupChanged.
		ActionRegistry.Companion.register("GroupViewChanged", this);
	}
	
	final GroupViewComponent panel;
}
