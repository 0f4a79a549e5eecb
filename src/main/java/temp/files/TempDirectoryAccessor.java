/*
 * Exposes the temp directory held by TempFiles through an instance method; it holds no state, and
 * its public constructor ignores its marker.
 */
package temp.files;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.File;

public final class TempDirectoryAccessor {
    public final File getTempDirectory() {
        return TempFiles.getTempDirectory();
    }

    private TempDirectoryAccessor() {
    }

    public TempDirectoryAccessor(DefaultConstructorMarker marker) {
        this();
    }
}
