/*
 * Singleton that measures how far apart two descriptors are from the dot product of their value
 * vectors. For unit-length vectors this equals their Euclidean distance.
 */
package image.analyse.api.descriptor;

import kotlin.jvm.internal.Intrinsics;

public final class DescriptorDistance {
   static final DescriptorDistance INSTANCE = new DescriptorDistance();

   public final float distance(InterestPointDescriptor descr1, InterestPointDescriptor descr2) {
      Intrinsics.checkNotNullParameter(descr1, "descr1");
      Intrinsics.checkNotNullParameter(descr2, "descr2");
      float[] v1 = descr1.getValues();
      float[] v2 = descr2.getValues();
      int sz = v1.length;
      // Vectors of different length cannot be compared and return the fallback value Float.MAX_VALUE.
      if(v2.length != sz) {
         return Float.MAX_VALUE;
      } else {
         float cosAngle = 0.0F;

         for(int i = 0; i < sz; ++i) {
            cosAngle += v1[i] * v2[i];
         }

         // Uses |a-b|² = 2(1 - a·b) for unit vectors; clamping the dot product at 1 keeps the
         // square root's argument non-negative. A dot product of 1 gives 0, 0 gives √2 ≈ 1.414,
         // and -1 gives 2.
         float sqDist = 2.0F * (1.0F - (cosAngle < 1.0F?cosAngle:1.0F));
         return (float)Math.sqrt((double)sqDist);
      }
   }

   private DescriptorDistance() {
   }
}
