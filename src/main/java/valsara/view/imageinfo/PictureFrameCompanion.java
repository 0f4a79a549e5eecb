package valsara.view.imageinfo;

import collect.arrays.g_2;

/**
 * @see PictureFrame
 */
public final class PictureFrameCompanion {

   /**
    * Holds no state; the single instance is exposed as PictureFrame.Companion.
    */
   private PictureFrameCompanion() {}



   /* synthetic */public PictureFrameCompanion(g_2 defaultConstructorMarker) {
      // The parameter is unused and only selects this constructor.
      this();
   }
}
