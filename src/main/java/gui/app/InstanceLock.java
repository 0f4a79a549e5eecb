/*
 * Keeps a second copy of the application from running by taking an exclusive lock on a file named
 * lockName + ".lock" in the user's home directory. acquire returns true when this process may go
 * on and false when the lock is already held. On success the channel and lock stay open until a
 * shutdown hook releases them through LockReleaser.
 */
package gui.app;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public final class InstanceLock {

    public final boolean acquire(String lockName) {
        Intrinsics.checkNotNullParameter(lockName, "lockName");
        File file = new File(System.getProperty("user.home"), lockName + ".lock");

        RandomAccessFile randomAccessFile = null;
        FileChannel channel = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            channel = randomAccessFile.getChannel();
            Intrinsics.checkNotNullExpressionValue(channel, "RandomAccessFile(file, \"rw\").channel");
        } catch (FileNotFoundException e) {
            GuiApplication.getLog().warn("Cannot read lock file.\nMessage is " + e.getMessage());
            return true;
        }

        FileLock lock = null;
        try {
            // tryLock returns null when another program holds the lock, and throws
            // OverlappingFileLockException when this JVM already holds it.
            lock = channel.tryLock();
        } catch (IOException e) {
            GuiApplication.getLog().warn("Cannot get lock status.\nMessage is " + e.getMessage());
            try {
                channel.close();
            } catch (IOException ex) {
                GuiApplication.getLog().warn("Cannot close channel.\nMessage is " + ex.getMessage());

            }
            return true;
        } catch (OverlappingFileLockException e) {
            // A lock already held inside this JVM, e.g. from an earlier successful acquire with
            // the same name, counts as taken.
            return false;
        }

        // The file and channel stay open here, since closing the channel would release the lock;
        // the shutdown hook releases it as the JVM exits.
        if (lock != null) {
            Runtime.getRuntime().addShutdownHook(new Thread(new LockReleaser(lock, channel)));
            return true;
        }

        // Reached when another process holds the lock: the channel is closed and false is
        // returned.
        try {
            channel.close();
        } catch (IOException e) {
            GuiApplication.getLog().warn("Cannot close channel.\nMessage is " + e.getMessage());
        }

        return false;
    }

    private InstanceLock() {
    }

    public InstanceLock(DefaultConstructorMarker marker) {
        this();
    }
}
