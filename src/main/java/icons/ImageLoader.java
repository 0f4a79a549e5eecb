/*
 * Reads a class-path image into a BufferedImage, turning every failure into a RuntimeException
 * that names the file.
 */
package icons;

import kotlin.jvm.internal.Intrinsics;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public final class ImageLoader {

    public final BufferedImage readImage(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        try {
            Thread thread = Thread.currentThread();
            Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
            URL resource = thread.getContextClassLoader().getResource(fileName);
            // A missing resource throws a NullPointerException here, which the catch below wraps.
            if (resource == null) {
                Intrinsics.throwNpe();
            }
            BufferedImage read = ImageIO.read(resource);
            // ImageIO.read returns null when no reader handles the format; that case also ends up
            // in the RuntimeException.
            Intrinsics.checkNotNullExpressionValue(read, "ImageIO.read(resource)");
            return read;
        } catch (Exception e) {
            throw new RuntimeException("Can't read image " + fileName, e);
        }
    }

    private ImageLoader() {
    }

    public static final ImageLoader INSTANCE;

    static {
        INSTANCE = new ImageLoader();
    }
}
