/*
 * An empty holder type for ImageInfoDialog.Companion. Its public constructor ignores the marker
 * argument and delegates to the private one.
 */
package valsara.view.imageinfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * @see ImageInfoDialog
 */
public final class ImageInfoDialogCompanion {

   private ImageInfoDialogCompanion() {}



   public ImageInfoDialogCompanion(DefaultConstructorMarker marker) {
      this();
   }
}
