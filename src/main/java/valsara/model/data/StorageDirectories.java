package valsara.model.data;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;

public final class StorageDirectories {
    /**
     * Rebuilds the path under a "Valsara" root and returns its parent; for "a/b.jpg" this gives
     * "Valsara/a".
     */
    private final String parentDirectory(File file) {
        StringBuilder builder = new StringBuilder("Valsara");
        Iterator iterator = file.toPath().iterator();
        while (iterator.hasNext()) {
            Path path = (Path)iterator.next();
            // Every element gets a leading separator, so the result always starts with "Valsara"
            // plus a separator.
            builder.append(File.separatorChar).append(path);
        }
        // For a single-element file this yields just "Valsara".
        return new File(builder.toString()).getParent();
    }

    private StorageDirectories() {
    }

    public static final String parentDirectoryOf(StorageDirectories directories, File file) {
        return directories.parentDirectory(file);
    }

    public StorageDirectories(DefaultConstructorMarker marker) {
        this();
    }
}
