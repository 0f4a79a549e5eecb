/*
 * Plain holder for a descriptor's interest point, value vector and scale; getSize is read from the
 * vector's length.
 */
package image.analyse.impl.descriptor;

import kotlin.jvm.internal.Intrinsics;
import image.analyse.api.descriptor.InterestPoint;
import image.analyse.api.descriptor.InterestPointDescriptor;

public class SimpleDescriptor implements InterestPointDescriptor {
	@Override
	public int getSize() {
	      return this.getValues().length;
	  }

	private final InterestPoint point;
	   private final float[] values;
	   private final float scale;
	   private static final long serialVersionUID = 8709319257961580452L;
	   public static final Companion Companion = new Companion(null);
	   
	   @Override
	   public InterestPoint getPoint() {
	      return this.point;
	   }

	   @Override
	   public float[] getValues() {
	      // Returns the stored array itself, not a copy, so a caller's writes change this
	      // descriptor and any distance computed from it.
	      return this.values;
	   }

	   @Override
	   public float getScale() {
	      return this.scale;
	   }

	   /**
	    * The vector is kept as passed, without copying. The scale is stored separately and is not
	    * checked against the point's own scale.
	    */
	   public SimpleDescriptor(InterestPoint interestPoint, float[] vector, float scale) {
	      Intrinsics.checkNotNullParameter(interestPoint, "interestPoint");
	      Intrinsics.checkNotNullParameter(vector, "vector");
	      this.point = interestPoint;
	      this.values = vector;
	      this.scale = scale;
	   }
}
