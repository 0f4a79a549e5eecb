package image.analyse.api.extract;

import image.analyse.api.Frame;
import image.analyse.api.descriptor.InterestPoint;

/**
 * An empty array means no descriptor is built for the point.
 */
public interface OrientationExtractor {   
	/**
	 * Returns the orientations of p, in radians; each gives one descriptor.
	 */
	float[] extract(InterestPoint p, Frame img); 
}
