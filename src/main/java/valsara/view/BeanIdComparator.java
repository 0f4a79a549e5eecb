package valsara.view;

import java.util.Comparator;

import valsara.model.data.Picture;

@SuppressWarnings("unused")
public final class BeanIdComparator implements Comparator
{
    @Override
    public final int compare(Object first, Object second) {
        return e.b.a_2.a((Comparable)(Long.valueOf(((Picture)first).getId()))
                , (Comparable)(Long.valueOf(((Picture)second).getId())));
    }
}
