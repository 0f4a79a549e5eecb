package temp.files;

import e.f.b.g_2;

import java.io.File;

/**
 * Exposes the directory shared by TempFiles.
 */
public final class TempDirectoryAccessor {
    public final File getTempDirectory() {
        return TempFiles.getTempDirectory();
    }

    private TempDirectoryAccessor() {
    }

    public TempDirectoryAccessor(g_2 marker) {
        this();
    }
}
