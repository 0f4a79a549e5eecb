/*
 * Holds four ColorModel lookup tables indexed by ordinal, built once at class load. Each gives the
 * four listed color models case numbers 1 to 4, in differing orders.
 */
package app.image.data;

import image.colormodel.ColorModel;

public final class ImageColorModelOrderMap {
    // Ordinal-to-case tables for switches on ColorModel.
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        // Tables 0 and 1 share one order: GRAY8, GRAY16, COLOR_ARGB, COLOR_RGB.
        int[] mapping = new int[ColorModel.values().length];
        mapping[ColorModel.GRAY8.ordinal()] = 1;
        mapping[ColorModel.GRAY16.ordinal()] = 2;
        mapping[ColorModel.COLOR_ARGB.ordinal()] = 3;
        mapping[ColorModel.COLOR_RGB.ordinal()] = 4;
        $EnumSwitchMapping$0 = mapping;
        mapping = new int[ColorModel.values().length];
        mapping[ColorModel.GRAY8.ordinal()] = 1;
        mapping[ColorModel.GRAY16.ordinal()] = 2;
        mapping[ColorModel.COLOR_ARGB.ordinal()] = 3;
        mapping[ColorModel.COLOR_RGB.ordinal()] = 4;
        $EnumSwitchMapping$1 = mapping;
        // Same as the previous order but with GRAY16 placed before GRAY8.
        mapping = new int[ColorModel.values().length];
        mapping[ColorModel.GRAY16.ordinal()] = 1;
        mapping[ColorModel.GRAY8.ordinal()] = 2;
        mapping[ColorModel.COLOR_ARGB.ordinal()] = 3;
        mapping[ColorModel.COLOR_RGB.ordinal()] = 4;
        $EnumSwitchMapping$2 = mapping;
        // Puts the color models ahead of the gray ones: COLOR_ARGB, COLOR_RGB, GRAY16, GRAY8.
        mapping = new int[ColorModel.values().length];
        mapping[ColorModel.COLOR_ARGB.ordinal()] = 1;
        mapping[ColorModel.COLOR_RGB.ordinal()] = 2;
        mapping[ColorModel.GRAY16.ordinal()] = 3;
        mapping[ColorModel.GRAY8.ordinal()] = 4;
        $EnumSwitchMapping$3 = mapping;
    }
}
