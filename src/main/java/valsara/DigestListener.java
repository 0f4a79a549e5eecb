/*
 * Tracks progress of the image digest phase and reports it to the main window. The constructor
 * subscribes it to three events. ImageDigestStart seeds the inherited counters and restarts the
 * timer, and each ImageDigestProcessed launches a progress update on the main dispatcher. When
 * matching begins, ImageMatchThreadStart writes the digest speed summary.
 */
package valsara;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.bundles.ValsaraMessages;
import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;
import eventbus.annotation.ActionParam;
import valsara.model.PanoramaModel;
import valsara.view.AppWindow;

public final class DigestListener extends ProgressTracker {
   final ImageScanApp app;

   @Subscribe(
      value = "ImageDigestStart"
   )
   public final void onDigestStart(@ActionParam(value = "ImageCount") int imageCount) {
      AppWindow view = ImageScanApp.getView(this.app);
      view.setStartMessage(ValsaraMessages.INSTANCE.getMessage("MainApp.StatusComputingDigest"));
      // Both counts come from the event's image count; updateEstimate must run after them because
      // it reads total and resets the start time.
      this.setProcessed(PanoramaModel.Companion.computeProcessedCount(imageCount));
      this.setTotal(PanoramaModel.Companion.computeTotalCount(imageCount, ImageScanApp.getSettings(this.app)));
      this.updateEstimate();
   }

   @Subscribe(
      value = "ImageDigestProcessed"
   )
   public final void onDigestProcessed() {
      // Each processed event launches its own coroutine on the main dispatcher, so this handler
      // returns before the progress update runs.
      BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> {
         new DigestProgressCoroutine(this).invokeSuspend();
         return kotlin.Unit.INSTANCE;
      });
   }

   @Subscribe(
      value = "ImageMatchThreadStart"
   )
   public final void updateAnalysisRate() {
      AppWindow view = ImageScanApp.getView(this.app);
      // Uses the processed count and the start time set in onDigestStart, so the rate covers the
      // digest phase up to the moment matching starts.
      view.setFileCount(this.buildSpeedSummary(this.getProcessed(), this.getStartTime(), ValsaraMessages.INSTANCE.getMessage("MainApp.AnalysePerMn")));
   }

   public DigestListener(ImageScanApp app) {
      super(app);
      this.app = app;
      ActionRegistry.Companion.register("ImageDigestStart", this);
      ActionRegistry.Companion.register("ImageDigestProcessed", this);
      ActionRegistry.Companion.register("ImageMatchThreadStart", this);
   }
}
