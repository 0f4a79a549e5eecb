/*
 * Deletes a directory and everything under it when run. It catches any Throwable and logs it as a
 * warning, so a failed cleanup never escapes the thread that runs it.
 */
package valsara.model;

import java.io.File;

import org.slf4j.LoggerFactory;

final class DirectoryCleaner implements Runnable {
    final File directory;

    @Override
    public final void run() {
        try {
            org.apache.commons.io.FileUtils.deleteDirectory(this.directory);
        } catch (Throwable error) {
            LoggerFactory.getLogger("Valsara").warn("Cannot clean temp directory.", error);
        }
    }

    DirectoryCleaner(File file) {
        this.directory = file;
    }
}
