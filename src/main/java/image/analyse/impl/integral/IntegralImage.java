/*
 * Turns a gray image's row-major pixel array into a summed-area table in place, so that entry (x,
 * y) holds the sum of the original pixels from (0, 0) to (x, y). areaSum reads four table corners
 * to get a rectangle sum, and interpolate samples the table bilinearly, reading row and column -1
 * as zero. computeGradient combines eight interpolated samples into two components.
 */
package image.analyse.impl.integral;

import kotlin.jvm.internal.Intrinsics;

import java.awt.image.BufferedImage;

public final class IntegralImage extends GrayImage {
	/**
	 * Sums the rectangle spanning columns x..x+w and rows y..y+h inclusive, clamped to the image;
	 * a negative w or h throws. On the table [1,3;4,10] built from pixels [1,2;3,4], the call
	 * (1,1,0,0) gives 1-3+10-4 = 4, the single pixel at (1,1).
	 */
	public final float areaSum(int x, int y, int w, int h)
	   {
	      if(w < 0 || h < 0)
	         throw new RuntimeException((new StringBuilder()).append("Width or height must be greater than 0 (w=").append(w).append(", h=").append(h).append(')').toString());
	      int minx = Math.min(x, getWidth()) - 1;
	      int miny = getWidth() * (Math.min(y, getHeight()) - 1);
	      int maxx = Math.min(x + w, getWidth() - 1);
	      int maxy = getWidth() * Math.min(y + h, getHeight() - 1);
	      // A corner on row or column -1 stands for the empty border and counts as 0; abs keeps
	      // the result non-negative.
	      float topLeft = minx < 0 || miny < 0 ? 0.0F : getPixels()[miny + minx];
	      float topRight = maxx < 0 || miny < 0 ? 0.0F : getPixels()[miny + maxx];
	      float bottomLeft = minx < 0 || maxy < 0 ? 0.0F : getPixels()[maxy + minx];
	      float bottomRight = maxx < 0 || maxy < 0 ? 0.0F : getPixels()[maxy + maxx];
	      return Math.abs((topLeft - topRight) + (bottomRight - bottomLeft));
	   }

   public final void computeGradient(float x, float y, float size, float[] result) {
      Intrinsics.checkNotNullParameter(result, "result");
      // Samples the corners and edge midpoints of a square of side size centred on (x-1, y-1).
      // result needs at least two slots and receives the two weighted sums.
      float hSize = 0.5F * size;
      float x0 = x - 1.0F;
      float y0 = y - 1.0F;
      float xmh = x0 - hSize;
      float xph = x0 + hSize;
      float ymh = y0 - hSize;
      float yph = y0 + hSize;
      float tl = this.interpolate(xmh, ymh);
      float tc = this.interpolate(x0, ymh);
      float tr = this.interpolate(xph, ymh);
      float ml = this.interpolate(xmh, y0);
      float mr = this.interpolate(xph, y0);
      float bl = this.interpolate(xmh, yph);
      float bc = this.interpolate(x0, yph);
      float br = this.interpolate(xph, yph);
      result[0] = bl - tl + 2.0F * (tc - bc) + (br - tr);
      result[1] = tr - tl + 2.0F * (ml - mr) + (br - bl);
   }

   private final float valueAt(int x, int y) {
      // A -1 in either coordinate is the table's zero border; any other point outside the image
      // throws.
      if(x != -1 && y != -1) {
         if(0 <= x && x < this.getWidth()) {
            if(0 <= y && y < this.getHeight()) {
               return this.getPixels()[y * this.getWidth() + x];
            }
         }

         throw new IllegalArgumentException("Bad point [" + x + ", " + y + "], not in [" + this.getWidth() + ',' + this.getHeight() + ']');
      } else {
         return 0.0F;
      }
   }

   public final float interpolate(float x, float y) {
      // Truncates the cell corner and clamps it to [-1, size-2], so the +1 neighbour stays in
      // range; beyond that range dx and dy leave 0..1 and the result extrapolates linearly. With
      // the table above, (0.5, 0.5) gives top 2 and bottom 7, so the result is 4.5.
      int x0 = Math.max(-1, Math.min((int)x, this.getWidth() - 2));
      int y0 = Math.max(-1, Math.min((int)y, this.getHeight() - 2));
      float tl = this.valueAt(x0, y0);
      float tr = this.valueAt(x0 + 1, y0);
      float bl = this.valueAt(x0, y0 + 1);
      float br = this.valueAt(x0 + 1, y0 + 1);
      float dx = x - (float)x0;
      float dy = y - (float)y0;
      float top = (tr - tl) * dx + tl;
      return ((br - bl) * dx + bl - top) * dy + top;
   }

   public IntegralImage(BufferedImage pict, boolean clone) {
      super(pict, clone);
      Intrinsics.checkNotNullParameter(pict, "pict");
      int idx = 0;

      // cumulative sums along each row
      int height = this.getHeight();
      // Row pass: the first entry of each row stays as it is and the rest become running sums, so
      // [1,2;3,4] becomes [1,3;3,7]. The column pass then turns that into [1,3;4,10].
      for(int y = 0; y < height; ++y) {
         float vSum = this.getPixels()[idx++];
         int width = this.getWidth();
         for(int x = 1; x < width; ++x) {
            vSum += this.getPixels()[idx];
            this.getPixels()[idx++] = vSum;
         }
      }

      // then cumulative sums down each column
      int width = this.getWidth();
      for(int x = 0; x < width; ++x) {
         idx = x;
         float vSum = this.getPixels()[idx];
         int rows = this.getHeight();
         for(int y = 1; y < rows; ++y) {
            idx += this.getWidth();
            vSum += this.getPixels()[idx];
            this.getPixels()[idx] = vSum;
         }
      }

   }
}
