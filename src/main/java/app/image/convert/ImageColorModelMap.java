/*
 * Holds two ColorModel lookup tables indexed by ordinal. Each maps GRAY8, GRAY16, COLOR_RGB and
 * COLOR_ARGB to case numbers 1 through 4 in that order, and both are filled once at class load.
 */
package app.image.convert;

import image.colormodel.ColorModel;

public final class ImageColorModelMap {
    // Ordinal-to-case tables for switches on ColorModel.
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Sizing from values() makes every ordinal a valid index; any constant not listed keeps 0.
        int[] mapping = new int[ColorModel.values().length];
        mapping[ColorModel.GRAY8.ordinal()] = 1;
        mapping[ColorModel.GRAY16.ordinal()] = 2;
        mapping[ColorModel.COLOR_RGB.ordinal()] = 3;
        mapping[ColorModel.COLOR_ARGB.ordinal()] = 4;
        $EnumSwitchMapping$0 = mapping;
        mapping = new int[ColorModel.values().length];
        mapping[ColorModel.GRAY8.ordinal()] = 1;
        mapping[ColorModel.GRAY16.ordinal()] = 2;
        mapping[ColorModel.COLOR_RGB.ordinal()] = 3;
        mapping[ColorModel.COLOR_ARGB.ordinal()] = 4;
        $EnumSwitchMapping$1 = mapping;
    }
}
