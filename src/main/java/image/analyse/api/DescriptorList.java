/*
 * Read-only, serializable, indexed sequence of interest point descriptors that can also be
 * iterated.
 */
package image.analyse.api;
import kotlin.jvm.internal.markers.KMappedMarker;

import image.analyse.api.descriptor.InterestPointDescriptor;

import java.io.Serializable;

public interface DescriptorList extends KMappedMarker, Serializable, Iterable<InterestPointDescriptor> {
	 InterestPointDescriptor get(int i);

	   int size();
}
