/*
 * Creates the bucket for each new distance in NearestSearch's computeIfAbsent: a fresh ArrayList
 * of initial capacity 2. The distance argument is only null-checked.
 */
package knn;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.function.Function;

final class ListFactory implements Function {
    public static final ListFactory INSTANCE = new ListFactory();

    @Override
    public Object apply(Object obj) {
        return this.newList((Float)obj);
    }

    public final ArrayList newList(Float it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return new ArrayList(2);
    }
}
