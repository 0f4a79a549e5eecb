/*
 * Static helpers for the panorama model. cleanTempDirectory moves the Valsara folder under the
 * temp directory aside to Valsara-old, then deletes that on a low-priority background thread. The
 * two count methods delegate to the companions of ImageAnalyzeModel and ImageGroupModel.
 */
package valsara.model;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.slf4j.LoggerFactory;

import valsara.conf.ConfigurationBean;
import temp.files.TempFiles;

public final class ModelFacade {

    private final void cleanOldTempDirectory() {
        File directoryToClean = new File(TempFiles.INSTANCE.getTempDirectory(), "Valsara");
        // Without a Valsara directory there is nothing to move or delete.
        if (!directoryToClean.exists()) {
            return;
        }
        // Sibling of Valsara under the same temp directory. When it already exists, Valsara itself
        // stays in place on this call.
        File oldDirectory = new File(directoryToClean.getParent(), "Valsara-old");
        // If Valsara-old already exists, the rename is skipped and the existing old directory is
        // deleted instead.
        if (!(oldDirectory.exists() || directoryToClean.renameTo(oldDirectory))) {
            // On a failed rename nothing is deleted and no thread starts.
            LoggerFactory.getLogger("Valsara").warn("Cannot rename directory " + directoryToClean + " to " + oldDirectory);
            return;
        }
        // Deletion runs on its own thread, so the caller does not wait. After the rename the
        // Valsara path is already free.
        Thread t = new Thread(new DirectoryCleaner(oldDirectory));
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    public final int computeProcessedCount(int imageCount) {
        // The processed count is the image count passed through identity unchanged.
        return ImageAnalyzeModel.companion.identity(imageCount);
    }

    public final int computeTotalCount(int imageCount, ConfigurationBean conf) {
        Intrinsics.checkNotNullParameter(conf, "conf");
        return ImageGroupModel.companion.computeTaskCount(imageCount, conf);
    }

    private ModelFacade() {
    }

    /**
     * Static entry to the private cleanup, called with the facade instance held in
     * PanoramaModel.Companion.
     */
    public static final void cleanTempDirectory(ModelFacade facade) {
        facade.cleanOldTempDirectory();
    }

    public ModelFacade(DefaultConstructorMarker marker) {
        this();
    }
}
