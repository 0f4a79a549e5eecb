/*
 * Shutdown-hook task that releases the instance file lock and then closes its channel, logging a
 * warning instead of throwing if either fails.
 */
package gui.app;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

final class LockReleaser implements Runnable {

    @Override
    public final void run() {
        try {
            // If release throws, close is skipped and only the warning is logged.
            this.lock.release();
            this.channel.close();

        } catch (Exception e) {
            GuiApplication.getLog().warn("Cannot close lock or channel.\nError is " + e.getMessage());
        }

    }

    LockReleaser(FileLock lock, FileChannel channel) {
        super();
        this.lock = lock;
        this.channel = channel;
    }

    /**
     * Both fields come from a successful acquire and are used only by run.
     */
    final FileLock lock;
    final FileChannel channel;
}
