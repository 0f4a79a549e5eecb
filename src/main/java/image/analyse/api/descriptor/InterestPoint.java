package image.analyse.api.descriptor;

import java.io.Serializable;

/**
 * Stores the extraction point data of a detected interest point
 *
 */
public interface InterestPoint extends Serializable {
	/**
	 * Coordinates are in image pixels.
	 */
	public float getX();

	public float getY();

	public float getScale();
}
