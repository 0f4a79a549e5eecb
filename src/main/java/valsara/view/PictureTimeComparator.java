package valsara.view;

import java.util.Comparator;

import valsara.model.data.Picture;

/**
 * Orders pictures by the time they were taken, oldest first.
 */
public final class PictureTimeComparator implements Comparator<Picture> {
    @Override
    public int compare(Picture left, Picture right) {
        return Double.compare(left.getTime(), right.getTime());
    }
}
