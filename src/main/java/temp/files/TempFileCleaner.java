/*
 * Thread that drains the shared set of temporary files kept by TempFiles, deleting each file in
 * the set's sort order and logging it at debug level. Each file leaves the set whether or not its
 * delete succeeds, but the shared count drops only on success, so a nonzero count at the end is
 * logged at info level.
 */
package temp.files;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.TreeSet;

import org.slf4j.Logger;

final class TempFileCleaner extends Thread {
    @Override
    public void run() {
        kotlin.jvm.internal.Ref.ObjectRef fileRef = new kotlin.jvm.internal.Ref.ObjectRef();
        while (!TempFiles.getTmpFiles().isEmpty()) {
            TreeSet files = TempFiles.getTmpFiles();
            // Holding the set's lock makes taking and removing the first entry one step; fileRef
            // carries that file out of the lock for the debug message.
            synchronized ( files ) {
                Object obj = TempFiles.getTmpFiles().first();
                Intrinsics.checkNotNullExpressionValue(obj, "TMP_FILES.first()");
                fileRef.element = (File) obj;
                TempFiles.getTmpFiles().remove((File) fileRef.element);
                if (((File) fileRef.element).delete()) {
                    TempFiles.setFileCount(TempFiles.getFileCount() - 1);
                }
            }
            Logger logger = TempFiles.getLogger();
            Intrinsics.checkNotNullExpressionValue(logger, "LOGGER");
            if (logger.isDebugEnabled()) {
                TempFiles.getLogger().debug(new StringBuilder().append("Remove temporary file ").append(fileRef.element).toString());
            }
        }
        Logger logger = TempFiles.getLogger();
        Intrinsics.checkNotNullExpressionValue(logger, "LOGGER");
        if (logger.isInfoEnabled() && TempFiles.getFileCount() != 0) {
            TempFiles.getLogger().info(new StringBuilder().append(TempFiles.getFileCount()).append(" temporary file where not removed!").toString());
        }
    }

    public TempFileCleaner() {
    }
}
