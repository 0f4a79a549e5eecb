/*
 * Contract for a descriptor: its interest point, value vector, size and scale, with DISTANCE as
 * the shared metric.
 */
package image.analyse.api.descriptor;

import java.io.Serializable;

public interface InterestPointDescriptor extends Serializable {
	DescriptorDistance DISTANCE = DescriptorDistance.INSTANCE;

   InterestPoint getPoint();

   int getSize();

   float[] getValues();

   float getScale();
}
