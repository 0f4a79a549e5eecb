/*
 * Value object for an interest point's position and scale; equals and hashCode both use all three
 * floats.
 */
package image.analyse.impl.descriptor;

import image.analyse.api.descriptor.InterestPoint;

/**
 * Stores the extraction point data of a detected interest point
 *
 */
public class SimpleInterestPoint implements InterestPoint {
		private final float x,y,scale;
		
		public SimpleInterestPoint(float xIn, float yIn, float scaleIn) {
			
			x = xIn;
			y = yIn;
			this.scale = scaleIn;
		}

		@Override
		public float getX() {
			return x;
		}

		@Override
		public float getY() {
			return y;
		}

		@Override
		public float getScale() {
			return scale;
		}

		   @Override
		   public int hashCode() {
		      // Folds scale, then x, then y with multiplier 31, starting from 31. For (0, 0, 0)
		      // each Float.hashCode is 0, so the result goes 31, then 961, then 29791.
		      int prime = 31;
		      int result = 31 + Float.hashCode(this.getScale());
		      result = prime * result + Float.hashCode(this.getX());
		      result = prime * result + Float.hashCode(this.getY());
		      return result;
		   }
		   private static final long serialVersionUID = 591789308300865617L;	   
		   public static final SimpleInterestPointCompanion Companion = new SimpleInterestPointCompanion(null);
		   
		   @Override
		   public boolean equals(Object other) {
		      if(this == other) {
		         return true;
		      } else if(other != null && other instanceof SimpleInterestPoint) {
		         SimpleInterestPoint point = (SimpleInterestPoint)other;
		         return this.getScale() == point.getScale()
		               && this.getX() == point.getX()
		               && this.getY() == point.getY();
		      } else {
		         return false;
		      }
		   }
}
