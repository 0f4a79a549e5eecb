/*
 * Orders pictures by getTime in ascending order using Kotlin compareValues, which places a null
 * time before any non-null one.
 */
package valsara.view;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import valsara.model.data.Picture;

public final class PictureTimeComparator implements Comparator<Picture> {
    @Override
    public final int compare(Picture left, Picture right) {
        return ComparisonsKt.compareValues(left.getTime(), right.getTime());
    }
}
