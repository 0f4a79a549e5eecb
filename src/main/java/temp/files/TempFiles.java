package temp.files;

import java.io.File;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's temporary directory and the set of temporary files still to delete; a shutdown
 * hook (TempFileCleaner) deletes whatever the set holds when the program exits.
 */
public final class TempFiles {
    private static final Logger LOGGER = LoggerFactory.getLogger("TempFiles");
    /**
     * Read once, at class initialisation; later changes to java.io.tmpdir do not move it.
     */
    private static final File TEMP_DIRECTORY = new File(System.getProperty("java.io.tmpdir"));
    private static final TreeSet<File> TMP_FILES = new TreeSet<File>();
    private static int fileCount;
    public static final TempDirectoryAccessor INSTANCE = new TempDirectoryAccessor(null);

    static {
        // Registered once, when the class is first initialised, so using any member arms the
        // cleanup.
        Runtime.getRuntime().addShutdownHook(new TempFileCleaner());
    }

    public static File getTempDirectory() {
        return TEMP_DIRECTORY;
    }

    public static TreeSet<File> getTmpFiles() {
        // Returns the live set, not a copy. TreeSet is not synchronized, so concurrent users must
        // coordinate.
        return TMP_FILES;
    }

    public static int getFileCount() {
        return fileCount;
    }

    public static void setFileCount(int count) {
        fileCount = count;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    private TempFiles() {
    }
}
