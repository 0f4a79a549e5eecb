/*
 * Turns ViewType ordinals into case numbers from 1 to 4, using one table for each of two
 * orderings; any ViewType not assigned here keeps 0.
 */
package valsara.blender;

public final class ViewTypeSwitchMap {

    public static final int[] WhenMappings = new int[ViewType.values().length];
    public static final int[] SecondWhenMappings;

    static {
        WhenMappings[ViewType.Thumbnail.ordinal()] = 1;
        WhenMappings[ViewType.Map.ordinal()] = 2;
        WhenMappings[ViewType.View.ordinal()] = 3;
        WhenMappings[ViewType.Panorama.ordinal()] = 4;
        // The second table orders the types as Map, View, Panorama, then Thumbnail.
        SecondWhenMappings = new int[ViewType.values().length];
        SecondWhenMappings[ViewType.Map.ordinal()] = 1;
        SecondWhenMappings[ViewType.View.ordinal()] = 2;
        SecondWhenMappings[ViewType.Panorama.ordinal()] = 3;
        SecondWhenMappings[ViewType.Thumbnail.ordinal()] = 4;
    }
}
