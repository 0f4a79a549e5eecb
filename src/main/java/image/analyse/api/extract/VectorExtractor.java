package image.analyse.api.extract;

import detection.pages.PageDetector;
import image.analyse.api.descriptor.InterestPoint;

public interface VectorExtractor {   
	/**
	 * Returns the raw feature vector for p.
	 */
	float[] extract(InterestPoint p, PageDetector img); 
}
