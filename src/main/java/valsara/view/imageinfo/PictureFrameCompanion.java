/*
 * An empty holder type for PictureFrame.Companion, created through the constructor that takes an
 * ignored marker.
 */
package valsara.view.imageinfo;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * @see PictureFrame
 */
public final class PictureFrameCompanion {

   private PictureFrameCompanion() {}



   public PictureFrameCompanion(DefaultConstructorMarker marker) {
      this();
   }
}
