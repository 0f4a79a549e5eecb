package gui.handles;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Overlay tool painted on top of a picture; implementations draw in window coordinates offset by
 * the image border given to drawOverlay.
 */
public interface ImageTool {
    /**
     * Paint overlay over image.
     * @param g      Graphics.
     * @param dx     Left border of image.
     * @param dy     Top border of image.
     * @param width  Width  of clipping area.
     * @param height Height of clipping area.
     */
    void drawOverlay(Graphics g, int dx, int dy, int width, int height);

    /**
     * Get active state.
     * @return True on active state, false else.
     */
    boolean isActive();

    /**
     * Reset selection and rotation.
     */
    void resetSelection();

    /**
     * Set scale.
     * @param scale scale value.
     */
    void setScale(double scale);

    /**
     * Return new clipped image.
     * @param picture Basis image.
     * @return New image.
     */
    Image cropImage(Image picture);
}
