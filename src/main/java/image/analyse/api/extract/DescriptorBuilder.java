package image.analyse.api.extract;

import detection.pages.PageDetector;
import image.analyse.api.descriptor.InterestPoint;
import image.analyse.api.descriptor.InterestPointDescriptor;

public interface DescriptorBuilder {
	
	/**
	 * Builds the descriptor for point p at the given orientation.
	 */
	public InterestPointDescriptor build(InterestPoint p, float orientation, PageDetector img);
}
