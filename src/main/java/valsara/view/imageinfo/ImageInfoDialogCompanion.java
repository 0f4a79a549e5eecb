package valsara.view.imageinfo;

import collect.arrays.g_2;

/**
 * @see ImageInfoDialog
 */
public final class ImageInfoDialogCompanion {

   /**
    * Holds no state; the single instance is exposed as ImageInfoDialog.Companion.
    */
   private ImageInfoDialogCompanion() {}



   /* synthetic */public ImageInfoDialogCompanion(g_2 defaultConstructorMarker) {
      // The parameter is unused and only selects this constructor.
      this();
   }
}
