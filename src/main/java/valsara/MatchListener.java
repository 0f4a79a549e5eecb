/*
 * Tracks the matching phase and, when a full run ends, records a timing sample and final summary.
 * digestStartTime is stamped at ImageDigestStart, and ImageMatchThreadStart seeds the inherited
 * counters and start time. Match progress events each launch an update on the main dispatcher.
 * FullProcessEnd combines both timestamps into a correlation sample, writes the summary and
 * status, and replaces the app's settings with a fresh copy.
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
import valsara.conf.Options;
import valsara.model.PanoramaModel;
import valsara.view.AppWindow;

public final class MatchListener extends ProgressTracker {
   /**
    * Millisecond timestamp taken at ImageDigestStart; its gap to the match start time gives the
    * digest duration used in onFullProcessEnd.
    */
   private long digestStartTime;
   final ImageScanApp app;

   @Subscribe(
      value = "ImageDigestStart"
   )
   public final void recordDigestStart() {
      this.digestStartTime = System.currentTimeMillis();
   }

   @Subscribe(
      value = "ImageMatchThreadStart"
   )
   public final void onMatchStart(@ActionParam(value = "ImageCount") int imageCount) {
      AppWindow view = ImageScanApp.getView(this.app);
      view.setStartMessage(ValsaraMessages.INSTANCE.getMessage("MainApp.StatusMatching"));
      this.setProcessed(PanoramaModel.Companion.computeProcessedCount(imageCount));
      this.setTotal(PanoramaModel.Companion.computeTotalCount(imageCount, ImageScanApp.getSettings(this.app)));
      this.updateEstimate();
   }

   /**
    * One handler serves two event names, and each event launches a separate progress coroutine.
    */
   @Subscribe(
      value = {"ImageMatchProcess", "ImageMatchKDFill"}
   )
   public final void onMatchProcess() {
      BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> {
         new MatchProgressCoroutine(this).invokeSuspend();
         return kotlin.Unit.INSTANCE;
      });
   }

   @Subscribe(
      value = "FullProcessEnd"
   )
   public final void onFullProcessEnd() {
      // Run time in seconds, measured from the match start that updateEstimate set in
      // onMatchStart.
      double runTime = (double)(System.currentTimeMillis() - this.getStartTime()) / 1000.0;
      if (runTime > ImageScanApp.minElapsedSeconds) {
         double digestTime = (double)(this.getStartTime() - this.digestStartTime) / 1000.0;
         // Example: runTime 60 s, estimateFactor 1000, digestTime 20 s and processed 400 give a
         // speed term of 1000×20/400 = 50, so the sample is 1.2; samples are kept separately for
         // duplicate mode.
         Options.INSTANCE.addCorrelationSample(ImageScanApp.getSettings(this.app).isDuplicateMode(), runTime / this.computeSpeedTerm(this.getProcessed(), digestTime));
      }

      AppWindow view = ImageScanApp.getView(this.app);
      view.setMatchCount(this.buildSpeedSummary(this.getTotal(), this.getStartTime(), ValsaraMessages.INSTANCE.getMessage("MainApp.MatchingPerMn")));
      // Summary, scan mode and final status are written whether or not a sample was recorded.
      view.setScanMode(true);
      view.setStartMessage(ImageScanApp.getStatusText(this.app));
      // Replaces the app's settings only after the run, so the next scan starts from the current
      // options.
      ImageScanApp.setSettings(this.app, Options.INSTANCE.getConfigurationCopy());
   }

   public MatchListener(ImageScanApp app) {
      super(app);
      this.app = app;
      ActionRegistry.Companion.register("ImageDigestStart", this);
      ActionRegistry.Companion.register("ImageMatchThreadStart", this);
      ActionRegistry.Companion.register("ImageMatchProcess", this);
      ActionRegistry.Companion.register("ImageMatchKDFill", this);
      ActionRegistry.Companion.register("FullProcessEnd", this);
   }

   public static final long getDigestStartTime(MatchListener listener) {
      return listener.digestStartTime;
   }
}
