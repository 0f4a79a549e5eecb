package image.analyse.api;

import image.analyse.api.descriptor.InterestPointDescriptor;

import java.io.Serializable;

/**
 * Read-only, ordered view of descriptors.
 */
public interface DescriptorList extends e.f.b.a.a_2, Serializable, Iterable {
	 InterestPointDescriptor get(int i);

	   int size();
}
