/*
 * Accepts every directory, so a walk can descend into it. It also accepts a file whose name ends,
 * ignoring case, with one of FileListModel's image extensions. invoke boxes the answer so the
 * object can serve as a Kotlin function.
 */
package valsara.model;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import java.io.File;

final class ImageFileFilter extends Lambda implements Function1 {
    public static final ImageFileFilter INSTANCE = new ImageFileFilter();

    ImageFileFilter() {
        super(1);
    }

    public final boolean accept(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        if (file.isDirectory()) {
            return true;
        }
        String fileName = file.getName();
        for (String suffix : FileListModel.getImageExtensions()) {
            int suffixLength = suffix.length();
            Intrinsics.checkNotNullExpressionValue(fileName, "name");
            // Compares the last suffixLength characters: for a.PNG (5 chars) and suffix png the
            // region starts at 2 and matches. A name shorter than the suffix gives a negative
            // offset, which regionMatches rejects.
            if (fileName.regionMatches(true, fileName.length() - suffixLength, suffix, 0, suffixLength)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(accept((File) obj));
    }
}
