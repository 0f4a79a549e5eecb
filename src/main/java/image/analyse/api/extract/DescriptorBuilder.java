/*
 * Builds one descriptor for an interest point at a given orientation by sampling the supplied
 * frame.
 */
package image.analyse.api.extract;

import image.analyse.api.Frame;
import image.analyse.api.descriptor.InterestPoint;
import image.analyse.api.descriptor.InterestPointDescriptor;

public interface DescriptorBuilder {
	
	public InterestPointDescriptor build(InterestPoint p, float orientation, Frame img);
}
