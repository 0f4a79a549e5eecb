/*
 * Lets a Kotlin one-argument function act as a java.io.FileFilter: accept passes the file to the
 * function and unboxes the Boolean it returns.
 */
package valsara.model;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.FileFilter;

final class FileFilterAdapter implements FileFilter {
    private final Function1 delegate;

    FileFilterAdapter(Function1 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean accept(File file) {
        Object invoke = this.delegate.invoke(file);
        // A null result from the function stops here with an exception instead of failing at the
        // cast below.
        Intrinsics.checkNotNullExpressionValue(invoke, "invoke(...)");
        return ((Boolean) invoke).booleanValue();
    }
}
