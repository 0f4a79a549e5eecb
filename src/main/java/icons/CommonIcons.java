/*
 * Loads the shared dialog icons, images and three custom cursors once in the static initializer
 * and returns the same objects from getters on the single INSTANCE. Every resource comes through
 * IconFactory, at full size, scaled, buffered, as an Image or as a Cursor. The loads run in
 * sequence on first use of the class, and any load that throws stops initialization of the class.
 */
package icons;

import java.awt.Cursor;
import java.awt.Image;

import javax.swing.Icon;

public final class CommonIcons {

    /**
     * A BufferedImageIcon, usable both as an Icon and as a BufferedImage; a scaled 16 by 16 form
     * of about.png is loaded separately.
     */
    public final BufferedImageIcon getAboutIconBuffered() {
        return ABOUT_ICON_BUFFERED;
    }

    public final Icon getCancelIcon() {
        return CANCEL_ICON;
    }

    public final Icon getExitIcon() {
        return EXIT_ICON;
    }

    public final BufferedImageIcon getFolderIconBuffered() {
        return FOLDER_ICON_BUFFERED;
    }

    public final Icon getNoIcon() {
        return NO_ICON;
    }

    public final Icon getOkIcon() {
        return OK_ICON;
    }

    public final BufferedImageIcon getOptionsIconBuffered() {
        return OPTIONS_ICON_BUFFERED;
    }

    public final Icon getSaveIcon() {
        return SAVE_ICON;
    }

    /**
     * An Icon loaded from broken.png; AppIcons loads the same file again as a BufferedImage.
     */
    public final Icon getBrokenIcon() {
        return BROKEN_ICON;
    }

    public final Icon getWarningIcon() {
        return WARNING_ICON;
    }

    public final Icon getWorkingIcon() {
        return WORKING_ICON;
    }

    public final Image getShadowBorderImage() {
        return SHADOW_BORDER_IMAGE;
    }

    public final Image getEulaImage() {
        return EULA_IMAGE;
    }

    public final Image getHourglassImage() {
        return HOURGLASS_IMAGE;
    }

    /**
     * Cursors are shared objects, so setting one on several components uses the same instance.
     */
    public final Cursor getHandOpenCursor() {
        return HAND_OPEN_CURSOR;
    }

    public final Cursor getHandCloseCursor() {
        return HAND_CLOSE_CURSOR;
    }

    public final Cursor getRotateCursor() {
        return ROTATE_CURSOR;
    }

    private CommonIcons() {
    }

    static {
        // Created first; the getters read only static fields.
        INSTANCE = new CommonIcons();
        ABOUT_ICON_BUFFERED = IconFactory.INSTANCE.loadBufferedIcon("resources/about.png");
        // about, exit, folder, options and save each get a full-size or buffered form and a
        // separate 16 by 16 scaled form.
        ABOUT_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/about.png", 16, 16);
        ADD_ICON = IconFactory.INSTANCE.loadIcon("resources/add.png");
        CANCEL_ICON = IconFactory.INSTANCE.loadIcon("resources/cancel.png");
        CLOSE_TAB_RED_ICON = IconFactory.INSTANCE.loadIcon("resources/closeTabRed.png");
        CLOSE_TAB_GREY_ICON = IconFactory.INSTANCE.loadIcon("resources/closeTabGrey.png");
        EDIT_ICON = IconFactory.INSTANCE.loadIcon("resources/edit.png");
        EXIT_ICON = IconFactory.INSTANCE.loadIcon("resources/exit.png");
        EXIT_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/exit.png", 16, 16);
        FOLDER_ICON_BUFFERED = IconFactory.INSTANCE.loadBufferedIcon("resources/folder.png");
        FOLDER_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/folder.png", 16, 16);
        NO_ICON = IconFactory.INSTANCE.loadIcon("resources/noIcon.png");
        OK_ICON = IconFactory.INSTANCE.loadIcon("resources/ok.png");
        OPTIONS_ICON_BUFFERED = IconFactory.INSTANCE.loadBufferedIcon("resources/options.png");
        OPTIONS_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/options.png", 16, 16);
        REMOVE_ICON = IconFactory.INSTANCE.loadIcon("resources/remove.png");
        SAVE_ICON = IconFactory.INSTANCE.loadIcon("resources/save.png");
        SAVE_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/save.png", 16, 16);
        // Scaled to 24 by 24, unlike the 16 by 16 small icons.
        CALENDAR_ICON = IconFactory.INSTANCE.loadScaledIcon("resources/calChooser.png", 24, 24);
        BROKEN_ICON = IconFactory.INSTANCE.loadIcon("resources/broken.png");
        // warning and working are GIFs and go through the same loadIcon call as the PNGs.
        WARNING_ICON = IconFactory.INSTANCE.loadIcon("resources/warning.gif");
        WORKING_ICON = IconFactory.INSTANCE.loadIcon("resources/working.gif");
        // Plain Image objects for drawing, exposed through getShadowBorderImage, getEulaImage and
        // getHourglassImage.
        SHADOW_BORDER_IMAGE = IconFactory.INSTANCE.loadImage("resources/shadowBorder.png");
        EULA_IMAGE = IconFactory.INSTANCE.loadImage("resources/eula.png");
        HOURGLASS_IMAGE = IconFactory.INSTANCE.loadImage("resources/hourglass.png");
        // Each cursor is loaded from an image file together with a name string: hand, drag or
        // rotate.
        HAND_OPEN_CURSOR = IconFactory.INSTANCE.loadCursor("resources/handOpen.png", 16, 16, "hand");
        HAND_CLOSE_CURSOR = IconFactory.INSTANCE.loadCursor("resources/handClose.png", 16, 16, "drag");
        ROTATE_CURSOR = IconFactory.INSTANCE.loadCursor("resources/rotateCur.png", 16, 16, "rotate");
    }

    public static final CommonIcons INSTANCE;

    /**
     * Fields are assigned once in the static block above; the block may come first because it only
     * writes them.
     */
    private static final Icon ADD_ICON;

    private static final Icon EDIT_ICON;

    private static final Icon REMOVE_ICON;

    private static final Icon CLOSE_TAB_RED_ICON;

    private static final Icon CLOSE_TAB_GREY_ICON;

    private static final Icon SAVE_ICON;

    private static final Icon SAVE_ICON_SMALL;

    private static final Icon OK_ICON;

    private static final Icon CANCEL_ICON;

    private static final Icon BROKEN_ICON;

    private static final Icon NO_ICON;

    private static final Icon WARNING_ICON;

    private static final Icon EXIT_ICON;

    private static final Icon EXIT_ICON_SMALL;

    private static final Icon FOLDER_ICON_SMALL;

    private static final BufferedImageIcon FOLDER_ICON_BUFFERED;

    /**
     * Typed BufferedImageIcon so the getter can return it without a cast.
     */
    private static final BufferedImageIcon ABOUT_ICON_BUFFERED;

    private static final Icon ABOUT_ICON_SMALL;

    private static final Icon CALENDAR_ICON;

    private static final Icon OPTIONS_ICON_SMALL;

    private static final BufferedImageIcon OPTIONS_ICON_BUFFERED;

    private static final Icon WORKING_ICON;

    private static final Image SHADOW_BORDER_IMAGE;

    private static final Image EULA_IMAGE;

    private static final Image HOURGLASS_IMAGE;

    /**
     * Cursor fields are built last in the static block, after every icon and image has loaded.
     */
    private static final Cursor HAND_OPEN_CURSOR;

    private static final Cursor HAND_CLOSE_CURSOR;

    private static final Cursor ROTATE_CURSOR;

}
