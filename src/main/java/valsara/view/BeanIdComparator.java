/*
 * Orders Picture objects by ascending id; arguments of any other type fail the cast with a
 * ClassCastException.
 */
package valsara.view;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import valsara.model.data.Picture;

@SuppressWarnings("unused")
public final class BeanIdComparator implements Comparator
{
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues((Comparable)(Long.valueOf(((Picture)first).getId()))
                , (Comparable)(Long.valueOf(((Picture)second).getId())));
    }
}
