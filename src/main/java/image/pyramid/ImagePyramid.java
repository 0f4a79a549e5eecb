package image.pyramid;

import app.image.data.ImageData;

/**
 * Интерфейс пирамиды изображений - набор изображений, связанных между собой масштабированием.
 */
public interface ImagePyramid extends Iterable<ImageData>
{
}
