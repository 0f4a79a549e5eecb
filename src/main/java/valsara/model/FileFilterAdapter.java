package valsara.model;

import java.io.File;
import java.io.FileFilter;

/**
 * Adapts a function returning Boolean to java.io.FileFilter. A null result fails the check before
 * unboxing.
 */
final class FileFilterAdapter implements FileFilter {
    private final e.f.a.b_2 delegate;

    FileFilterAdapter(e.f.a.b_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean accept(File file) {
        Object invoke = this.delegate.a(file);
        e.f.b.k.a(invoke, "invoke(...)");
        return ((Boolean) invoke).booleanValue();
    }
}
