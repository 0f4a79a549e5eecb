/*
 * Loads the application's icons, images and two buffered pictures once, in the static initializer,
 * and hands out the same shared objects through getters on the single INSTANCE. The first use of
 * the class runs every load in sequence, so the cost is paid up front. Any load that throws stops
 * initialization, and the JVM then reports later uses of the class as NoClassDefFoundError. Most
 * resources come through IconFactory in full-size, 16 by 16, buffered or plain Image form, while
 * the building and broken pictures are read through ImageLoader.readImage.
 */
package icons;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public final class AppIcons {

    /**
     * Getters return the stored object itself, never a copy, so every caller shares one instance
     * per resource.
     */
    public final Icon getCopySmallIcon() {
        return COPY_ICON_SMALL;
    }

    public final Icon getCropIcon() {
        return CROP_ICON;
    }

    public final Icon getCutBlendIcon() {
        return CUT_BLEND_ICON;
    }

    public final Icon getDeleteIcon() {
        return DELETE_ICON;
    }

    public final Icon getDeleteSmallIcon() {
        return DELETE_SMALL_ICON;
    }

    public final Icon getExportPanoIcon() {
        return EXPORT_PANO_ICON;
    }

    /**
     * The 16 by 16 version of getExportPanoIcon, a separate object from the full-size one.
     */
    public final Icon getExportPanoSmallIcon() {
        return EXPORT_PANO_ICON_SMALL;
    }

    public final Icon getFeatherBlendIcon() {
        return FEATHER_BLEND_ICON;
    }

    public final Icon getHideIpIcon() {
        return HIDE_IP_ICON;
    }

    public final Icon getHideMapIcon() {
        return HIDE_MAP_ICON;
    }

    /**
     * Returns a BufferedImageIcon, so the one object can be drawn as an Icon or used as a
     * BufferedImage.
     */
    public final BufferedImageIcon getInfoIconBuffered() {
        return INFO_ICON_BUFFERED;
    }

    /**
     * The 16 by 16 scaled version of the file behind getInfoIconBuffered.
     */
    public final Icon getInfoIconSmall() {
        return INFO_ICON_SMALL;
    }

    public final Icon getLangIcon() {
        return LANG_ICON;
    }

    public final Icon getAppIcon() {
        return APP_ICON;
    }

    public final Image getMemImage() {
        return MEM_IMAGE;
    }

    public final Icon getMoveSmallIcon() {
        return MOVE_ICON_SMALL;
    }

    public final Icon getNoCropIcon() {
        return NO_CROP_ICON;
    }

    /**
     * getPinImage and getPinSmallIcon come from one file: full size as an Image, 16 by 16 as an
     * Icon.
     */
    public final Image getPinImage() {
        return PIN_IMAGE;
    }

    public final Icon getPinSmallIcon() {
        return PIN_ICON_SMALL;
    }

    public final Icon getProjPlanIcon() {
        return PROJ_PLAN_ICON;
    }

    public final Icon getProjSphereIcon() {
        return PROJ_SPHERE_ICON;
    }

    public final Icon getOutIcon() {
        return OUT_ICON;
    }

    public final Icon getOutSmallIcon() {
        return OUT_ICON_SMALL;
    }

    public final Icon getShowIpIcon() {
        return SHOW_IP_ICON;
    }

    /**
     * The 16 by 16 version of getShowIpIcon, loaded separately from the same file.
     */
    public final Icon getShowIpSmallIcon() {
        return SHOW_IP_ICON_SMALL;
    }

    public final Icon getShowMapIcon() {
        return SHOW_MAP_ICON;
    }

    public final Icon getStartIcon() {
        return START_ICON;
    }

    public final Icon getStopIcon() {
        return STOP_ICON;
    }

    public final Icon getZoomInIcon() {
        return ZOOM_IN_ICON;
    }

    public final Icon getZoomOutIcon() {
        return ZOOM_OUT_ICON;
    }

    public final Image getAppIconImage() {
        return APP_ICON_IMAGE;
    }

    public final Image getFilmPhotoImage() {
        return FILM_PHOTO_IMAGE;
    }

    /**
     * The same BufferedImage goes to every caller, so drawing into it or changing its pixels
     * changes it for all of them.
     */
    public final BufferedImage getBuildingImage() {
        return BUILDING_IMAGE;
    }

    /**
     * Read through ImageLoader, which wraps any read failure in a RuntimeException naming the
     * file.
     */
    public final BufferedImage getBrokenBufferedImage() {
        return BROKEN_IMAGE;
    }

    /**
     * Like getInfoIconBuffered, usable both as an Icon and as a BufferedImage.
     */
    public final BufferedImageIcon getChronoIconBuffered() {
        return CHRONO_ICON_BUFFERED;
    }

    public final Icon getConfDuplicateIcon() {
        return CONF_DUPLICATE_ICON;
    }

    public final Icon getConfSimilarIcon() {
        return CONF_SIMILAR_ICON;
    }

    public final Icon getLowSimilarityIcon() {
        return LOW_SIMILARITY_ICON;
    }

    public final Icon getHighSimilarityIcon() {
        return HIGH_SIMILARITY_ICON;
    }

    public final Icon getLowDuplicateIcon() {
        return LOW_DUPLICATE_ICON;
    }

    public final Icon getHighDuplicateIcon() {
        return HIGH_DUPLICATE_ICON;
    }

    public final Icon getPanoTabIcon() {
        return PANO_TAB_ICON;
    }

    public final Icon getDupTabIcon() {
        return DUP_TAB_ICON;
    }

    public final Icon getMatchTabIcon() {
        return MATCH_TAB_ICON;
    }

    public final Icon getModeTabIcon() {
        return MODE_TAB_ICON;
    }

    public final Icon getDimTabIcon() {
        return DIM_TAB_ICON;
    }

    public final Icon getAnalysisTabIcon() {
        return ANALYSIS_TAB_ICON;
    }

    public final Icon getBlendingTabIcon() {
        return BLENDING_TAB_ICON;
    }

    public final Icon getMatchingTabIcon() {
        return MATCHING_TAB_ICON;
    }

    public final Icon getSavingTabIcon() {
        return SAVING_TAB_ICON;
    }

    private AppIcons() {
    }

    static {
        // The getters read only static fields, so this one instance only gives callers a receiver
        // for them.
        INSTANCE = new AppIcons();
        COPY_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/copy.png", 16, 16);
        CROP_ICON = IconFactory.INSTANCE.loadIcon("resources/crop.png");
        CUT_BLEND_ICON = IconFactory.INSTANCE.loadIcon("resources/cutBlend.png");
        DELETE_ICON = IconFactory.INSTANCE.loadIcon("resources/delete.png");
        // deleteSmall and, below, outSmall come from their own files instead of being scaled from
        // the full-size ones.
        DELETE_SMALL_ICON = IconFactory.INSTANCE.loadIcon("resources/deleteSmall.png");
        EXPORT_PANO_ICON = IconFactory.INSTANCE.loadIcon("resources/exportPano.png");
        // exportPano, info, pin and showIp are each loaded twice, once at full size and once
        // scaled to 16 by 16, giving two separate objects per file.
        EXPORT_PANO_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/exportPano.png", 16, 16);
        FEATHER_BLEND_ICON = IconFactory.INSTANCE.loadIcon("resources/featherBlend.png");
        HIDE_IP_ICON = IconFactory.INSTANCE.loadIcon("resources/hideIp.png");
        HIDE_MAP_ICON = IconFactory.INSTANCE.loadIcon("resources/hideMap.png");
        INFO_ICON_BUFFERED = IconFactory.INSTANCE.loadBufferedIcon("resources/info.png");
        INFO_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/info.png", 16, 16);
        LANG_ICON = IconFactory.INSTANCE.loadIcon("resources/lang.png");
        // appIcon.png is loaded twice: here as an Icon and below as an Image for getAppIconImage.
        APP_ICON = IconFactory.INSTANCE.loadIcon("resources/appIcon.png");
        // loadImage results are exposed as java.awt.Image rather than Icon, through getMemImage,
        // getPinImage, getAppIconImage and getFilmPhotoImage.
        MEM_IMAGE = IconFactory.INSTANCE.loadImage("resources/mem.png");
        MOVE_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/move.png", 16, 16);
        NO_CROP_ICON = IconFactory.INSTANCE.loadIcon("resources/nocrop.png");
        PIN_IMAGE = IconFactory.INSTANCE.loadImage("resources/pin.png");
        PIN_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/pin.png", 16, 16);
        PROJ_PLAN_ICON = IconFactory.INSTANCE.loadIcon("resources/ProjPlan.png");
        PROJ_SPHERE_ICON = IconFactory.INSTANCE.loadIcon("resources/ProjSphere.png");
        OUT_ICON = IconFactory.INSTANCE.loadIcon("resources/out.png");
        OUT_ICON_SMALL = IconFactory.INSTANCE.loadIcon("resources/outSmall.png");
        SHOW_IP_ICON = IconFactory.INSTANCE.loadIcon("resources/showIp.png");
        SHOW_IP_ICON_SMALL = IconFactory.INSTANCE.loadScaledIcon("resources/showIp.png", 16, 16);
        SHOW_MAP_ICON = IconFactory.INSTANCE.loadIcon("resources/showMap.png");
        START_ICON = IconFactory.INSTANCE.loadIcon("resources/start.png");
        STOP_ICON = IconFactory.INSTANCE.loadIcon("resources/stop.png");
        ZOOM_IN_ICON = IconFactory.INSTANCE.loadIcon("resources/ZoomIn.png");
        ZOOM_OUT_ICON = IconFactory.INSTANCE.loadIcon("resources/ZoomOut.png");
        APP_ICON_IMAGE = IconFactory.INSTANCE.loadImage("resources/appIcon.png");
        FILM_PHOTO_IMAGE = IconFactory.INSTANCE.loadImage("resources/filmPhoto.png");
        // ImageLoader resolves the path on the thread's context class loader; a missing or
        // unreadable file throws here and aborts initialization of the whole class.
        BUILDING_IMAGE = ImageLoader.INSTANCE.readImage("resources/building.jpg");
        BROKEN_IMAGE = ImageLoader.INSTANCE.readImage("resources/broken.png");
        CHRONO_ICON_BUFFERED = IconFactory.INSTANCE.loadBufferedIcon("resources/chrono.png");
        // The duplicate and similarity icons each have conf, low and high variants, all loaded at
        // full size.
        CONF_DUPLICATE_ICON = IconFactory.INSTANCE.loadIcon("resources/confDuplicate.png");
        CONF_SIMILAR_ICON = IconFactory.INSTANCE.loadIcon("resources/confSimilar.png");
        LOW_SIMILARITY_ICON = IconFactory.INSTANCE.loadIcon("resources/lowSimilarity.png");
        HIGH_SIMILARITY_ICON = IconFactory.INSTANCE.loadIcon("resources/highSimilarity.png");
        LOW_DUPLICATE_ICON = IconFactory.INSTANCE.loadIcon("resources/lowDuplicate.png");
        HIGH_DUPLICATE_ICON = IconFactory.INSTANCE.loadIcon("resources/highDuplicate.png");
        PANO_TAB_ICON = IconFactory.INSTANCE.loadIcon("resources/panoTab.png");
        DUP_TAB_ICON = IconFactory.INSTANCE.loadIcon("resources/dupTab.png");
        MATCH_TAB_ICON = IconFactory.INSTANCE.loadIcon("resources/matchTab.png");
        MODE_TAB_ICON = IconFactory.INSTANCE.loadIcon("resources/modeTab.png");
        DIM_TAB_ICON = IconFactory.INSTANCE.loadIcon("resources/dimTab.png");
        ANALYSIS_TAB_ICON = IconFactory.INSTANCE.loadIcon("resources/analysisTab.png");
        BLENDING_TAB_ICON = IconFactory.INSTANCE.loadIcon("resources/blendingTab.png");
        // matchingTab is the only GIF among the tab icons and is loaded the same way as the PNG
        // ones.
        MATCHING_TAB_ICON = IconFactory.INSTANCE.loadIcon("resources/matchingTab.gif");
        SAVING_TAB_ICON = IconFactory.INSTANCE.loadIcon("resources/savingTab.png");
    }

    /**
     * Set at the start of the static block, before any resource is loaded.
     */
    public static final AppIcons INSTANCE;

    /**
     * Every field below is set exactly once in the static block above; the block may come first
     * because it only assigns them and never reads them.
     */
    private static final Icon COPY_ICON_SMALL;

    private static final Icon CROP_ICON;

    private static final Icon CUT_BLEND_ICON;

    private static final Icon DELETE_ICON;

    private static final Icon DELETE_SMALL_ICON;

    private static final Icon EXPORT_PANO_ICON;

    private static final Icon EXPORT_PANO_ICON_SMALL;

    private static final Icon FEATHER_BLEND_ICON;

    private static final Icon HIDE_IP_ICON;

    private static final Icon HIDE_MAP_ICON;

    private static final BufferedImageIcon INFO_ICON_BUFFERED;

    private static final Icon INFO_ICON_SMALL;

    private static final Icon LANG_ICON;

    private static final Icon APP_ICON;

    private static final Image MEM_IMAGE;

    private static final Icon MOVE_ICON_SMALL;

    private static final Icon NO_CROP_ICON;

    private static final Image PIN_IMAGE;

    private static final Icon PIN_ICON_SMALL;

    private static final Icon PROJ_PLAN_ICON;

    private static final Icon PROJ_SPHERE_ICON;

    private static final Icon OUT_ICON;

    private static final Icon OUT_ICON_SMALL;

    private static final Icon SHOW_IP_ICON;

    private static final Icon SHOW_IP_ICON_SMALL;

    private static final Icon SHOW_MAP_ICON;

    private static final Icon START_ICON;

    private static final Icon STOP_ICON;

    private static final Icon ZOOM_IN_ICON;

    private static final Icon ZOOM_OUT_ICON;

    private static final Image APP_ICON_IMAGE;

    private static final Image FILM_PHOTO_IMAGE;

    /**
     * These BufferedImage fields come from ImageLoader; the Image fields come from
     * IconFactory.loadImage.
     */
    private static final BufferedImage BUILDING_IMAGE;

    private static final BufferedImage BROKEN_IMAGE;

    private static final BufferedImageIcon CHRONO_ICON_BUFFERED;

    private static final Icon CONF_DUPLICATE_ICON;

    private static final Icon CONF_SIMILAR_ICON;

    private static final Icon LOW_SIMILARITY_ICON;

    private static final Icon HIGH_SIMILARITY_ICON;

    private static final Icon LOW_DUPLICATE_ICON;

    private static final Icon HIGH_DUPLICATE_ICON;

    private static final Icon PANO_TAB_ICON;

    private static final Icon DUP_TAB_ICON;

    private static final Icon MATCH_TAB_ICON;

    private static final Icon MODE_TAB_ICON;

    private static final Icon DIM_TAB_ICON;

    private static final Icon ANALYSIS_TAB_ICON;

    private static final Icon BLENDING_TAB_ICON;

    private static final Icon MATCHING_TAB_ICON;

    private static final Icon SAVING_TAB_ICON;

}
