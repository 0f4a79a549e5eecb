package image.analyse.api.extract;

import image.analyse.api.Frame;
import image.analyse.api.descriptor.InterestPoint;

public interface VectorExtractor {   
	/**
	 * Returns the raw feature vector for p.
	 */
	float[] extract(InterestPoint p, Frame img); 
}
