package icons;

import kotlin.jvm.internal.Intrinsics;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons, images and cursors from the class path through the context class loader, like
 * ImageLoader; every failure is a RuntimeException that names the file.
 */
public final class IconFactory {

    /**
     * An ImageIcon built from the URL, so animated GIFs stay animated.
     */
    public final Icon loadIcon(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        ImageIcon icon = new ImageIcon(getResource(fileName));
        // ImageIcon waits for the load, so the status is final here; an errored or aborted load
        // becomes an exception.
        if (icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
            throw new RuntimeException("Can't read image " + fileName);
        }
        return icon;
    }

    /**
     * A copy of the image scaled to width x height.
     */
    public final Icon loadScaledIcon(String fileName, int width, int height) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // A negative width or height is replaced by a value that keeps the aspect ratio.
        return new ImageIcon(loadImage(fileName).getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    public final BufferedImageIcon loadBufferedIcon(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return new BufferedImageIcon(loadImage(fileName));
    }

    public final Image loadImage(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return ImageLoader.INSTANCE.readImage(fileName);
    }

    /**
     * Custom cursor from the image, with its hot spot at (x, y).
     */
    public final Cursor loadCursor(String fileName, int x, int y, String name) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Image image = loadImage(fileName);
        try {
            return Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(x, y), name);
        } catch (RuntimeException e) {
            throw new RuntimeException("Can't make cursor " + fileName, e);
        }
    }

    private URL getResource(String fileName) {
        URL resource = Thread.currentThread().getContextClassLoader().getResource(fileName);
        if (resource == null) {
            throw new RuntimeException("Can't read image " + fileName);
        }
        return resource;
    }

    private IconFactory() {
    }

    /**
     * The private constructor leaves this as the only instance.
     */
    public static final IconFactory INSTANCE = new IconFactory();
}
