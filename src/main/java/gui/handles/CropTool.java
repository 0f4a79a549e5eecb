/*
 * Crop-and-rotate overlay for a PictureWindow: it registers as the window's mouse and motion
 * listener, keeps the crop rectangle in a HandledRect, and paints a dimming mask, frame and
 * handles over the image. Moving the pointer hit-tests the rectangle and swaps in a matching
 * cursor, saving the window's own cursor and setting active while a handle is under the pointer. A
 * button-1 press starts a drag only while active; drags move edges, corners or the whole
 * rectangle, or track a preview angle for the rotate handle. Releasing a rotate drag commits the
 * angle through applyRotation, then shifts the selection to follow the image.
 */
package gui.handles;

import kotlin.math.MathKt;
import icons.CommonIcons;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

public final class CropTool extends MouseAdapter implements ImageTool {
    /**
     * View whose offsets, zoom, sizes and cursor every coordinate, drawing and cursor change here
     * refers to.
     */
    private final PictureWindow window;
    /**
     * Committed rotation in radians, kept in [0, 2π) by applyRotation.
     */
    private double angle;
    /**
     * Preview angle of a rotate drag: atan2 of the pointer about the selection centre, reset to 0
     * on each press.
     */
    private double dragAngle;
    /**
     * pivotX and pivotY hold the offset, in unzoomed image pixels, that moves the rotated image's
     * bounding box to the origin; applyRotation sets them and mouseReleased reads them before and
     * after the change.
     */
    private double pivotX;
    private double pivotY;
    /**
     * Set by a button-1 press while active and cleared by any button-1 release; it gates
     * mouseDragged and the rotated-frame painting.
     */
    private boolean dragging;

    @Override
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True while the window cursor is overridden because the pointer is over a handle;
     * mousePressed ignores presses while it is false.
     */
    private boolean active;
    /**
     * HANDLE_ code found at press time and kept unchanged for the whole drag.
     */
    private int activeHandle;
    /**
     * Whether the last non-rotating drawOverlay had room to paint the rotate handle; read through
     * isHandleVisible.
     */
    private boolean handleVisible;

    /**
     * Window cursor captured before the first override, put back once the pointer leaves every
     * handle.
     */
    private Cursor savedCursor;

    /**
     * Crop rectangle, with coordinates measured from the image offset of the window.
     */
    private final HandledRect selection;

    /**
     * Codes compared with the result of selection.hitTest and stored in activeHandle; HANDLE_NONE
     * matches no case and falls to the default branches.
     */
    private final static int HANDLE_NONE = 0;
    private final static int HANDLE_NORTH = 1;
    private final static int HANDLE_EAST = 2;
    private final static int HANDLE_SOUTH = 3;
    private final static int HANDLE_WEST = 4;
    private final static int HANDLE_NORTH_WEST = 5;
    private final static int HANDLE_NORTH_EAST = 6;
    private final static int HANDLE_SOUTH_EAST = 7;
    private final static int HANDLE_SOUTH_WEST = 8;
    private final static int HANDLE_MOVE = 9;
    private final static int HANDLE_ROTATE = 10;

    // Maximum distance in pixel to a lines for interpreting a mouse action
    private static final double HIT_TOLERANCE = 5.;

    // Position of the rotation handle left of the right side
    private static final int MID_HANDLE_OFFSET = 20;

    /** Cropping handle half size */
    private static final int HANDLE_HALF_SIZE = 3;

    /** Cropping long handle half size */
    private static final int HANDLE_HALF_LENGTH = HANDLE_HALF_SIZE * 2;

    /** Cropping handle offset to corner */
    private static final int HANDLE_OFFSET = HANDLE_HALF_SIZE + 1;

    /**
     * Each colour comes from its UIManager key, or the fallback after the colon when that key is
     * unset.
     */
    private static final Color LINE_COLOR =
            UIManager.getColor("ImageTool.lineColor")   != null? UIManager.getColor("ImageTool.lineColor")  :Color.RED;
    private static final Color FILL_COLOR =
            UIManager.getColor("ImageTool.fillColor")   != null? UIManager.getColor("ImageTool.fillColor")  :Color.LIGHT_GRAY;
    private static final Color MASK_COLOR =
            UIManager.getColor("ImageTool.maskColor")   != null? UIManager.getColor("ImageTool.maskColor")  :Color.BLACK;

    /**
     * A single pixel that drawImage stretches over any rectangle to dim it.
     */
    private static final BufferedImage MASK_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
    static {
        // Alpha 0x80 (128 of 255) keeps about half of the image visible under the mask; only the
        // RGB bits of MASK_COLOR are kept.
        MASK_IMAGE
                .setRGB(0, 0, 0x80000000 | (MASK_COLOR.getRGB() & 0xffffff));
    }

    /**
     * Companion object.
     */
    public static final CropToolCompanion Companion = new CropToolCompanion(null);

    /**
     * The edge setters forward straight to the selection, with no checks in this class.
     */
    public final void setTop(double top) {
        selection.setTop(top);
    }

    public final void setRight(double right) {
        selection.setRight(right);
    }

    public final void setBottom(double bottom) {
        selection.setBottom(bottom);
    }

    public final void setLeft(double left) {
        selection.setLeft(left);
    }

    @Override
    public void setScale(double scale) {
        selection.setScale(scale);
    }

    /**
     * Rotation is cleared first, so that the window's transform and image bounds are reset before
     * the edges are rewritten.
     */
    @Override
    public void resetSelection() {
        // Reset rotation angle with rendering the scaled image only
        applyRotation(0.);
        // Reset selection rectangle
        Rectangle bound = selection.toRect();
        // Writing the edges back from the int Rectangle turns each of them into a whole number.
        selection.setTop(bound.y);
        selection.setLeft(bound.x);
        selection.setBottom(bound.y + bound.height);
        selection.setRight(bound.x + bound.width);
    }

    /**
     * Draw current selection and it's handle.
     * @param g Current graphic context.
     * @param dx Left offset of image.
     * @param dy Top offset of image.
     * @param w  Width of clipping area.
     * @param h Height of clipping area.
     */
    @Override
    public void drawOverlay(Graphics g, int dx, int dy, int w, int h) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // During a rotate drag the rotated preview replaces the usual mask and handles; otherwise
        // everything is drawn axis-aligned from toRect.
        if(dragging && activeHandle == HANDLE_ROTATE) {
            drawRotatedFrame(g2);
        } else {
            // Paint inactive clipping area
            Rectangle bound = selection.toRect();
            // Four mask strips surround the selection. Example: dx=10, dy=10, w=200, h=100,
            // selection x=20, y=30, 50 by 40 gives x1=30, y1=40; the upper strip is 30 high, the
            // lower one starts at 80 and is 30 high, the left one is 20 wide and the right one
            // starts at 80 and is 130 wide.
            int x1 = bound.x + dx, y1 = bound.y + dy;
            // Paint upper area
            g2.drawImage(MASK_IMAGE, dx, dy, w, y1 - dy, null);
            // Paint lower area
            g2.drawImage(MASK_IMAGE, dx, y1 + bound.height, w, h + dy - y1 - bound.height, null);
            // Paint left area
            g2.drawImage(MASK_IMAGE, dx, y1, x1 - dx, bound.height, null);
            // Paint right area
            g2.drawImage(MASK_IMAGE, x1 + bound.width, y1, dx + w - x1 - bound.width, bound.height, null);

            // Paint selection frame
            int x4 = bound.x + dx + bound.width / 2;
            int y4 = bound.y + dy + bound.height / 2;
            g2.setColor(LINE_COLOR);
            g2.drawRect(x1, y1, bound.width, bound.height);

            // The handles stick out past the selection edges, so they are clipped to the image
            // area.
            g2.setClip(new Rectangle(dx, dy, w, h)); // Don't cross border.

            // Paint corner handles.
            int x0, y0, x2, y2;
            // Corner handles are ovals 9 px across (HANDLE_HALF_SIZE * 3), placed HANDLE_OFFSET =
            // 4 up and left of each corner so they sit roughly on it; the right and bottom corners
            // use width - 1 and height - 1.
            x0 = x1 - HANDLE_OFFSET;
            y0 = y1 - HANDLE_OFFSET;
            g2.setColor(FILL_COLOR);
            g2.fillOval(x0, y0, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
            g2.setColor(LINE_COLOR);
            g2.drawOval(x0, y0, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
            x2 = bound.x + dx + bound.width - 1 - HANDLE_OFFSET;
            g2.setColor(FILL_COLOR);
            g2.fillOval(x2, y0, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
            g2.setColor(LINE_COLOR);
            g2.drawOval(x2, y0, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
            y2 = y1 + bound.height - 1 - HANDLE_OFFSET;
            g2.setColor(FILL_COLOR);
            g2.fillOval(x2, y2, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
            g2.setColor(LINE_COLOR);
            g2.drawOval(x2, y2, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
            g2.setColor(FILL_COLOR);
            g2.fillOval(x0, y2, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
            g2.setColor(LINE_COLOR);
            g2.drawOval(x0, y2, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);

            // Paint center handle
            x0 = x4 - HANDLE_HALF_SIZE;
            // x0 keeps the centre handle's left edge, centre x minus 3, and the rotate-handle test
            // below relies on it.
            y0 = y4 - HANDLE_HALF_SIZE;

            g2.setColor(FILL_COLOR);
            g2.fillOval(x0, y0, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
            g2.setColor(LINE_COLOR);
            g2.drawOval(x0, y0, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);

            // Paint round rotate handle
            x4 = bound.x + dx + bound.width - 1 - MID_HANDLE_OFFSET - HANDLE_OFFSET;
            y0 = y4 - HANDLE_OFFSET;
            // The rotate handle is drawn only if a point 20 px left of it lies right of the
            // centre. Example: left edge 30 and width 100 put the handle at 105 against a centre
            // of 80, and 85 > 80, so it is drawn; width 50 puts it at 55 against a centre of 55,
            // and 35 > 55 is false, so it is hidden.
            if (x4 - MID_HANDLE_OFFSET > x0 + HANDLE_HALF_SIZE) {
                g2.setColor(FILL_COLOR);
                g2.fillOval(x4, y0, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
                g2.setColor(LINE_COLOR);
                g2.drawOval(x4, y0, HANDLE_HALF_SIZE * 3, HANDLE_HALF_SIZE * 3);
                handleVisible = true;
            } else handleVisible = false;

            // Paint middle side handles
            x4 = x1 + bound.width / 2 - HANDLE_HALF_LENGTH;
            // Top and bottom handles are 13 by 7 bars centred on the edge midpoints; the left and
            // right ones below swap those sizes.
            y0 = y1 - HANDLE_HALF_SIZE;
            g2.setColor(FILL_COLOR);
            g2.fillRect(x4, y0, HANDLE_HALF_LENGTH * 2 + 1, HANDLE_HALF_SIZE * 2 + 1);
            g2.setColor(LINE_COLOR);
            g2.drawRect(x4, y0, HANDLE_HALF_LENGTH * 2 + 1, HANDLE_HALF_SIZE * 2 + 1);
            y0 = y1 + bound.height - 1 - HANDLE_HALF_SIZE;
            g2.setColor(FILL_COLOR);
            g2.fillRect(x4, y0, HANDLE_HALF_LENGTH * 2 + 1, HANDLE_HALF_SIZE * 2 + 1);
            g2.setColor(LINE_COLOR);
            g2.drawRect(x4, y0, HANDLE_HALF_LENGTH * 2 + 1, HANDLE_HALF_SIZE * 2 + 1);
            x0 = x1 + bound.width - 1 - HANDLE_HALF_SIZE;
            y4 = y1 + bound.height / 2 - HANDLE_HALF_LENGTH;
            g2.setColor(FILL_COLOR);
            g2.fillRect(x0, y4, HANDLE_HALF_SIZE * 2 + 1, HANDLE_HALF_LENGTH * 2 + 1);
            g2.setColor(LINE_COLOR);
            g2.drawRect(x0, y4, HANDLE_HALF_SIZE * 2 + 1, HANDLE_HALF_LENGTH * 2 + 1);
            x0 = x1 - HANDLE_HALF_SIZE;
            g2.setColor(FILL_COLOR);
            g2.fillRect(x0, y4, HANDLE_HALF_SIZE * 2 + 1, HANDLE_HALF_LENGTH * 2 + 1);
            g2.setColor(LINE_COLOR);
            g2.drawRect(x0, y4, HANDLE_HALF_SIZE * 2 + 1, HANDLE_HALF_LENGTH * 2 + 1);

            // The clip is cleared rather than restored, so whatever clip g2 had before is gone
            // afterwards.
            g2.setClip( null );
        }
    }

    /**
     * Return clipped rectangular image of the current selection.
     *
     * @param picture Input image.
     * @return New clipped image.
     */
    @Override
    public Image cropImage(Image picture) {
        // Width and height are clamped to what remains of the image from the selection origin.
        // Example: a 100 px wide image with bound.x = 80 and width 50 gives w = 20. getSubimage
        // throws RasterFormatException if the origin is negative or outside the image, and its
        // result shares pixel data with pict.
        BufferedImage pict = PictureWindow.Companion.toBufferedImage(picture);
        Rectangle bound = selection.toNormalizedRect();
        int w = Math.min(bound.width, pict.getWidth(null) - bound.x);
        int h = Math.min(bound.height, pict.getHeight(null) - bound.y);
        BufferedImage subImg = pict.getSubimage(bound.x, bound.y, w, h);

        return subImg;
    }

    /**
     * Paints the rotation preview. The selection corners are turned by dragAngle, the view area
     * outside the resulting quadrilateral is dimmed, and the outline, two midlines and a centre
     * handle are drawn.
     */
    private void drawRotatedFrame(Graphics2D g2) {
        // Paint frame when rotating
        int dx = window.getImageOffsetX();
        int dy = window.getImageOffsetY();
        double cosA = Math.cos(dragAngle);
        double sinA = Math.sin(dragAngle);
        double cx = dx + (selection.getLeft() + selection.getRight()) / 2.0;
        double cy = dy + (selection.getTop() + selection.getBottom()) / 2.0;
        // ox and oy gather the translation terms built from the view-space centre (cx, cy), so
        // each corner below is computed as x·cos − y·sin + ox and x·sin + y·cos + oy, then rounded
        // to int.
        double ox = cx * (1 - cosA) + cy * sinA + dx;
        double oy = cy * (1 - cosA) - cx * sinA + dy;
        double x0 = selection.getLeft() * cosA - selection.getTop() * sinA + ox;
        int ix0 = (int) MathKt.roundToLong(x0);
        double y0 = selection.getLeft() * sinA + selection.getTop() * cosA + oy;
        int iy0 = (int) MathKt.roundToLong(y0);
        double x1 = selection.getRight() * cosA - selection.getTop() * sinA + ox;
        int ix1 = (int) MathKt.roundToLong(x1);
        double y1 = selection.getRight() * sinA + selection.getTop() * cosA + oy;
        int iy1 = (int) MathKt.roundToLong(y1);
        double x2 = selection.getRight() * cosA - selection.getBottom() * sinA + ox;
        int ix2 = (int) MathKt.roundToLong(x2);
        double y2 = selection.getRight() * sinA + selection.getBottom() * cosA + oy;
        int iy2 = (int) MathKt.roundToLong(y2);
        double x3 = selection.getLeft() * cosA - selection.getBottom() * sinA + ox;
        int ix3 = (int) MathKt.roundToLong(x3);
        double y3 = selection.getLeft() * sinA + selection.getBottom() * cosA + oy;
        int iy3 = (int) MathKt.roundToLong(y3);

        // Paint inactive clipping area
        Area clpArea = new Area(new Rectangle(
                window.getImageOffsetX(),
                window.getImageOffsetY(),
                window.getViewWidth(),
                window.getViewHeight()));
        // The mask clip is the view rectangle minus the rotated polygon, so the stretched
        // MASK_IMAGE darkens only what lies outside the frame.
        Polygon clpPoly =
                new Polygon(new int[] {ix0, ix1, ix2, ix3}, new int[] {iy0, iy1, iy2, iy3}, 4);
        clpArea.subtract(new Area(clpPoly));
        g2.setClip(clpArea);
        g2.drawImage(MASK_IMAGE, window.getImageOffsetX(), window.getImageOffsetY(),
                window.getViewWidth(), window.getViewHeight(), null);
        g2.setClip( null );

        g2.setColor(LINE_COLOR);
        g2.drawLine(ix0, iy0, ix1, iy1);
        g2.drawLine(ix1, iy1, ix2, iy2);
        g2.drawLine(ix2, iy2, ix3, iy3);
        g2.drawLine(ix3, iy3, ix0, iy0);
        // These two lines join opposite edge midpoints, crossing at the centre of the frame.
        g2.drawLine((ix0+ix1)/2, (iy0+iy1)/2, (ix3+ix2)/2, (iy3+iy2)/2);
        g2.drawLine((ix0+ix3)/2, (iy0+iy3)/2, (ix1+ix2)/2, (iy1+iy2)/2);

        // center handle
        int hx = (int) MathKt.roundToLong(cx) - HANDLE_OFFSET;
        // The centre handle is an 8 px circle (HANDLE_OFFSET * 2) around the rounded centre.
        int hy = (int) MathKt.roundToLong(cy) - HANDLE_OFFSET;

        g2.setColor(FILL_COLOR);
        g2.fillOval(hx, hy, HANDLE_OFFSET * 2, HANDLE_OFFSET * 2);
        g2.setColor(LINE_COLOR);
        g2.drawOval(hx, hy, HANDLE_OFFSET * 2, HANDLE_OFFSET * 2);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point pos = e.getPoint();
        // Pointer coordinates are taken relative to the image offset, the same frame that the drag
        // handlers write into the selection.
        switch (selection.hitTest((double) pos.x - window.getImageOffsetX(), (double) pos.y - window.getImageOffsetY())) {
            case HANDLE_NORTH: {
                Cursor cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                overrideCursor(cursor);
            }
            break;
            case HANDLE_EAST: {
                Cursor cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                overrideCursor(cursor);
            }
            break;
            case HANDLE_SOUTH: {
                Cursor cursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                overrideCursor(cursor);
            }
            break;
            case HANDLE_WEST: {
                Cursor cursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                overrideCursor(cursor);
            }
            break;
            case HANDLE_NORTH_WEST: {
                Cursor cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                overrideCursor(cursor);
            }
            break;
            case HANDLE_NORTH_EAST: {
                Cursor cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                overrideCursor(cursor);
            }
            break;
            case HANDLE_SOUTH_EAST: {
                Cursor cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                overrideCursor(cursor);
            }
            break;
            case HANDLE_SOUTH_WEST: {
                Cursor cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                overrideCursor(cursor);
            }
            break;
            case HANDLE_MOVE: {
                Cursor cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
                overrideCursor(cursor);
            }
            break;
            case HANDLE_ROTATE: {
                overrideCursor(CommonIcons.INSTANCE.getRotateCursor());
            }
            break;
            default: {
                // Off every handle, the saved cursor comes back and active is cleared only if an
                // override was in place, so repeated moves over empty space do nothing.
                if (isActive()) {
                    setActive(false);
                    window.setCursor(savedCursor);
                }
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Presses count only while active, that is while the pointer is over a handle, and only
        // for button 1.
        if (isActive() && e.getButton() == MouseEvent.BUTTON1) {
            Point pos = e.getPoint();
            activeHandle = selection.hitTest((double) pos.x - window.getImageOffsetX(), (double) pos.y - window.getImageOffsetY());
            dragging = true;
            // The preview starts unrotated. The rotate handle sits on the horizontal line through
            // the centre, right of it, so the first atan2 in mouseDragged is close to 0.
            if(activeHandle == HANDLE_ROTATE) {
                window.repaint();
                dragAngle = 0.;
            }
        }

    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            // dragging is cleared for any button-1 release, but only a rotate drag commits
            // anything here.
            if(dragging && activeHandle == HANDLE_ROTATE) {

                // The centre of the normalised selection, taken relative to the old pivot, is
                // turned back by the old angle into unrotated image coordinates (x, y).
                double cA = Math.cos(angle);
                double sA = Math.sin(angle);
                double x0 = (selection.getNormRight() + selection.getNormLeft()) / 2.;
                double y0 = (selection.getNormBottom() + selection.getNormTop()) / 2.;
                double x = x0 * cA + y0 * sA - pivotX * cA - pivotY * sA;
                double y = -x0 * sA + y0 * cA + pivotX * sA - pivotY * cA;

                // The new angle is the old one minus the preview angle. applyRotation also
                // renormalises it and recomputes the pivot that the lines below read, so it must
                // run between the two halves.
                applyRotation(angle - dragAngle);

                // The same point is rotated forward with the new angle and pivot to (x1, y1). Its
                // move away from (x0, y0), scaled by getScale, is added equally to all four edges,
                // so the selection keeps its size and follows that point.
                cA = Math.cos(angle);
                sA = Math.sin(angle);
                x += pivotX * cA + pivotY * sA;
                y += -pivotX * sA + pivotY * cA;
                double x1 = x * cA - y * sA;
                double y1 = x * sA + y * cA;
                double dx = (x1 - x0) * selection.getScale();
                double dy = (y1 - y0) * selection.getScale();

                // Shift selection by the computed offset
                selection.setTop(selection.getTop() + dy);
                selection.setRight(selection.getRight() + dx);
                selection.setBottom(selection.getBottom() + dy);
                selection.setLeft(selection.getLeft() + dx);

                window.repaint();
            }
            dragging = false;
        }
    }

    /**
     * Commits a rotation. It normalises the angle, finds the pivot that keeps the rotated image at
     * non-negative coordinates, installs or clears the window's image transform, and resizes and
     * recentres the image bounds.
     */
    private final void applyRotation(double angle) {
        // Example of the normalisation below: −π/2 becomes 3π/2, and 2π becomes exactly 0.
        this.angle = angle;
        // Normalize angle to [0, 2*PI)
        while(this.angle >= 2 * Math.PI) this.angle -= 2 * Math.PI;
        while(this.angle <  0) this.angle += 2 * Math.PI;

        double w = (double) window.getImageWidth();
        double h = (double) window.getImageHeight();
        double cosA = Math.cos(this.angle);
        double sinA = Math.sin(this.angle);
        // x0 and y0 end up as the smallest coordinates among the rotated corners (0,0), (w,0),
        // (0,h) and (w,h). Example: at π/2 with w=400 and h=300 the x candidates are 0, −300 and
        // −300, and the y candidates are about 400, 0 and 400, so x0 = −300 and y0 = 0.
        double x0 = 0.;
        double y0 = 0.;
        double x1 = w * cosA;
        if(x1 < x0) x0 = x1;
        x1 = -h * sinA;
        if(x1 < x0) x0 = x1;
        x1 = x1 + w * cosA;
        if(x1 < x0) x0 = x1;
        x1 = w * sinA;
        if(x1 < y0) y0 = x1;
        x1 = h * cosA;
        if(x1 < y0) y0 = x1;
        x1 = x1 + w * sinA;
        if(x1 < y0) y0 = x1;

        // Negating those minima gives the pivot, (300, 0) in the example above.
        pivotX = -x0;
        pivotY = -y0;
        double zoom = window.getZoom();
        // Apply rotation to image
        if(this.angle == 0.) {
            // Only an angle of exactly zero clears the transform.
            window.setImageTransform( null, false);
        } else {
            AffineTransform transform = AffineTransform.getTranslateInstance(zoom * pivotX, zoom * pivotY);
            transform.rotate(this.angle);
            window.setImageTransform(new ImageTransform(this.angle, pivotX, pivotY), false);
        }
        double viewW = (double) window.getViewWidth() / zoom;
        double viewH = (double) window.getViewHeight() / zoom;
        // wd and hd are the rotated image's bounding box, and x and y shift the content origin by
        // half of its growth over the view. Example: at π/2, zoom 1, a 400 by 300 image and a 400
        // by 300 view give wd=300 and hd=400, so x = contentX + 50 and y = contentY − 50.
        double wd = Math.abs(w * cosA) + Math.abs(h * sinA);
        double hd = Math.abs(w * sinA) + Math.abs(h * cosA);
        double x = window.getContentX() - zoom * ((wd - viewW) / 2.);
        double y = window.getContentY() - zoom * ((hd - viewH) / 2.);
        window.setImageBounds(x, y, zoom * wd, zoom * hd);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Edge handles write the pointer position, relative to the image offset, straight into the
        // edges they own, so dragging past the opposite edge can leave top below bottom or left
        // right of right.
        if (dragging) {
            Point pos = e.getPoint();
            Cursor c = window.getCursor();
            int type = c.getType();
            switch (activeHandle) {
                case HANDLE_NORTH:
                    selection.setTop((double) pos.y - window.getImageOffsetY());
                    break;
                case HANDLE_EAST:
                    selection.setRight((double) pos.x - window.getImageOffsetX());
                    break;
                case HANDLE_SOUTH:
                    selection.setBottom((double) pos.y - window.getImageOffsetY());
                    break;
                case HANDLE_WEST:
                    selection.setLeft((double) pos.x - window.getImageOffsetX());
                    break;
                case HANDLE_NORTH_WEST:
                    selection.setLeft((double) pos.x - window.getImageOffsetX());
                    selection.setTop((double) pos.y - window.getImageOffsetY());
                    break;
                case HANDLE_NORTH_EAST:

                    selection.setTop((double) pos.y - window.getImageOffsetY());
                    selection.setRight((double) pos.x - window.getImageOffsetX());
                    break;
                case HANDLE_SOUTH_EAST:
                    selection.setRight((double) pos.x - window.getImageOffsetX());
                    selection.setBottom((double) pos.y - window.getImageOffsetY());
                    break;
                case HANDLE_SOUTH_WEST:
                    selection.setLeft((double) pos.x - window.getImageOffsetX());
                    selection.setBottom((double) pos.y - window.getImageOffsetY());
                    break;
                case HANDLE_MOVE:
                    // A move re-centres the selection on the pointer and keeps the int width and
                    // height from toRect.
                    Rectangle rec = selection.toRect();
                    selection.setTop(pos.y - window.getImageOffsetY() - rec.height / 2.);
                    selection.setRight(pos.x - window.getImageOffsetX() + rec.width / 2.);
                    selection.setBottom(pos.y - window.getImageOffsetY() + rec.height / 2.);
                    selection.setLeft(pos.x - window.getImageOffsetX() - rec.width / 2.);
                    break;
                case HANDLE_ROTATE:
                    double x0 = (selection.getLeft()+ selection.getRight()) / 2.0;
                    double y0 = (selection.getTop() + selection.getBottom()) / 2.0;
                    // The border is taken off the event coordinates, as for the other handles, so
                    // the angle is measured from the selection centre.
                    double y = e.getY() - window.getImageOffsetY() - y0;
                    double x = e.getX() - window.getImageOffsetX() - x0;
                    // Screen y grows downward, so a pointer 30 px right of and 30 px below the
                    // centre gives π/4.
                    dragAngle = Math.atan2(y, x);
                    break;
                default:
                    // HANDLE_NONE and any other code land here: the cursor type is logged, the
                    // selection stays unchanged, and the repaint below still runs.
                    System.out.println("unexpected type: " + type);
            }
            window.repaint();
        }
    }

    /**
     * Save current cursor and override it with another one.
     * @param cursor Other cursor to be used.
     */
    private void overrideCursor(Cursor cursor) {
        // The window cursor is saved only on the first override, so moving between handles does
        // not overwrite it with a handle cursor.
        if(!isActive()) {
            Cursor c = window.getCursor();
            savedCursor = c;
            setActive(true);
        }
        window.setCursor(cursor);
    }

    /**
     * The selection starts at the window's current zoom, and the window cursor is captured so that
     * one exists to restore before any override.
     */
    public CropTool(PictureWindow pictWindow) {
        super();
        window = pictWindow;
        handleVisible = true;
        savedCursor = window.getCursor();
        selection = new HandledRect(this, window.getZoom());
        // Registering for both kinds of event is needed because moves and drags arrive only
        // through the motion listener.
        window.addMouseListener(this);
        window.addMouseMotionListener(this);
    }

    // Static accessors for the picture window and the rotate handle visibility
    public static final PictureWindow getWindow(CropTool tool) {
        return tool.window;
    }

    public static final boolean isHandleVisible(CropTool tool) {
        return tool.handleVisible;
    }
}
