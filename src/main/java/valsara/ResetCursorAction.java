/*
 * Callback passed to the model's stop call; when invoked it restores the default cursor and
 * re-enables Start, undoing the wait state set up by stopScan.
 */
package valsara;

import java.awt.Cursor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResetCursorAction extends Lambda implements Function0 {
   final ImageScanApp app;

   @Override
   public Object invoke() {
      this.resetCursor();
      return Unit.INSTANCE;
   }

   public final void resetCursor() {
      ImageScanApp.getView(this.app).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      ImageScanApp.getView(this.app).setStartEnabled(true);
   }

   ResetCursorAction(ImageScanApp app) {
      super(0);
      this.app = app;
   }
}
