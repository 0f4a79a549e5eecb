/*
 * Holds the counters and timing for one processing phase and turns them into status text. A
 * subclass sets processed and total from an event's image count and then calls updateEstimate.
 * That call restarts the clock, zeroes doneCounter and computes estimateFactor from total and the
 * current settings. computeSpeedTerm scales that factor by elapsed time per item,
 * updateRemainingTime uses it to post an estimated remaining time, and buildSpeedSummary formats
 * the elapsed time and rate.
 */
package valsara;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

import app.bundles.ValsaraMessages;
import valsara.conf.Options;

public class ProgressTracker {
   private int processed;
   private int total;
   /**
    * Reset to 0 by updateEstimate; nothing in this class increments it.
    */
   private final AtomicInteger doneCounter;
   private long startTime;
   /**
    * Zero until updateEstimate runs, so computeSpeedTerm returns 0 before then for any non-zero
    * count.
    */
   private double estimateFactor;
   final ImageScanApp app;

   public final int getProcessed() {
      return this.processed;
   }

   public final void setProcessed(int processed) {
      this.processed = processed;
   }

   public final int getTotal() {
      return this.total;
   }

   public final void setTotal(int total) {
      this.total = total;
   }

   public final AtomicInteger getDoneCounter() {
      return this.doneCounter;
   }

   public final long getStartTime() {
      return this.startTime;
   }

   public final void updateEstimate() {
      // The start time and counter are reset first, so later estimates measure from this call.
      this.startTime = System.currentTimeMillis();
      this.doneCounter.set(0);
      // Estimated matching cost for the current settings.
      this.estimateFactor = (double)((float)this.total * (float)Math.log((float)this.total) * (float)Math.pow((double)ImageScanApp.getSettings(this.app).getDescriptorSearchDistanceRadius(), (double)1.5F) * (float)Math.pow((double)ImageScanApp.getSettings(this.app).getDigestThreshold(), (double)-0.3F)) * ImageScanApp.getSpeedFactors()[ImageScanApp.getSettings(this.app).getOctaves() - 1] * (15.0D + Math.log(ImageScanApp.getSettings(this.app).getDescriptorSearchDepthFactor())) / (double)(ImageScanApp.getSettings(this.app).isDuplicateMode() ? 5 : 4);
   }

   public final double computeSpeedTerm(int count, double timeToDigest) {
      // Example: factor 1000, 20 s and 400 items give 50; a count of 0 yields infinity or NaN in
      // double arithmetic.
      return this.estimateFactor * timeToDigest / (double)count;
   }

   public final void updateRemainingTime(int processed, int finished, long startTimeForEstimation, long endDigestTime) {
      long currentTime = System.currentTimeMillis();
      // Seconds elapsed since startTimeForEstimation.
      double elapsedTotal = (double)(currentTime - startTimeForEstimation) / 1000.0;
      // Nothing is shown during the first ten seconds.
      if (!(elapsedTotal < ImageScanApp.minElapsedSeconds)) {
         long estimatedPostDigest;
         if (finished == 0) {
            // While nothing has finished, the elapsed time is scaled from the current count to
            // this.processed, the count set at phase start, and the predicted matching time (speed
            // term times stored correlation) is added.
            estimatedPostDigest = (long)(elapsedTotal * this.processed / processed + this.computeSpeedTerm(processed, elapsedTotal) * Options.INSTANCE.getCorrelation(ImageScanApp.getSettings(this.app).isDuplicateMode()));
         } else {
            // Once items have finished, estimatedPartial is digest time plus predicted matching
            // time, and elapsedPartial extrapolates the post-digest time per finished item to all
            // total items.
            double elapsedDigest = (double)(endDigestTime - startTimeForEstimation) / 1000.0;
            float estimatedPartial = (float)((long)(elapsedDigest + this.computeSpeedTerm(this.processed, elapsedDigest) * Options.INSTANCE.getCorrelation(ImageScanApp.getSettings(this.app).isDuplicateMode())));
            double elapsedPartial = elapsedDigest + (float)(currentTime - endDigestTime) / 1000.0 / (float)finished * this.total;
            // The two estimates are blended by the finished share: total 100, finished 25, partial
            // 400 and elapsed 200 give (400×75 + 200×25)/100 = 350.
            estimatedPostDigest = (long)((estimatedPartial * (this.total - finished) + elapsedPartial * finished) / this.total);
         }
          estimatedPostDigest = estimatedPostDigest - (long)elapsedTotal;
          // Elapsed time is subtracted and the result clamped at 0, so the remaining time is never
          // negative.
          long remainingTime = Math.max(0L, estimatedPostDigest);
          // Example: 3725 s splits into 5 seconds and 62 total minutes, that is 1 hour and 2
          // minutes.
          long rSeconds = remainingTime % 60L;
          long rTotalMinutes = remainingTime / 60L;
          long rMinutes = rTotalMinutes % 60L;
          long rHours = rTotalMinutes / 60L;
          StringBuilder sb = new StringBuilder();
          sb.append(ValsaraMessages.INSTANCE.getMessage("MainApp.RemainingTime")).append(' ');
         if (rHours > 0L) {
            sb.append(' ');
            sb.append(rHours).append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.Hours"));
            if (rHours > 1L) {
               sb.append('s');
            }
         }

         if (rMinutes > 0L) {
            sb.append(' ');
            sb.append(rMinutes).append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.Minutes"));
            if (rMinutes > 1L) {
               sb.append('s');
            }
         }

         // Seconds are always shown, even 0, while hours and minutes appear only when above 0.
         sb.append(' ');
         sb.append(rSeconds).append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.Seconds"));
         if (rSeconds > 1L) {
            sb.append("s.");
         }

         ImageScanApp.getView(this.app).postStatus(sb.toString());
      }
   }

   public final String buildSpeedSummary(int count, long startBuild, String speedType) {
      Intrinsics.checkNotNullParameter(speedType, "speedType");
      long elapsedTotal = (System.currentTimeMillis() - startBuild) / 1000L;
      // Returns an empty string within the first whole second; otherwise the divisor at the end
      // equals elapsedTotal and is at least 1.
      if (elapsedTotal <= 0L) {
         return "";
      } else {
         long seconds = elapsedTotal % 60L;
         long totalMinutes = elapsedTotal / 60L;
         long minutes = totalMinutes % 60L;
         long hours = totalMinutes / 60L;
         StringBuilder sb = new StringBuilder();
         sb.append(count).append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.ImageAnalysed"));
         sb.append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.Duration"));
         if (hours > 0L) {
            sb.append(' ');
            sb.append(hours).append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.Hours"));
            if (hours > 1L) {
               sb.append('s');
            }
         }

         if (minutes > 0L) {
            sb.append(' ');
            sb.append(minutes).append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.Minutes"));
            if (minutes > 1L) {
               sb.append('s');
            }
         }

         if (seconds > 0L) {
            sb.append(' ');
            sb.append(seconds).append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.Seconds"));
            if (seconds > 1L) {
               sb.append('s');
            }
         }

         sb.append(" (");
         // Rate per minute: 250 items in 125 s split into 2 minutes and 5 seconds, giving
         // 60×250/125 = 120.
         sb.append(ValsaraMessages.INSTANCE.getMessage("MainApp.Speed")).append(' ').append(60L * (long)count / (seconds + 60L * minutes + 3600L * hours)).append(' ').append(speedType);
         sb.append(").");
         String summary = sb.toString();
         Intrinsics.checkNotNullExpressionValue(summary, "sb.toString()");
         return summary;
      }
   }

   public ProgressTracker(ImageScanApp app) {
      this.app = app;
      this.doneCounter = new AtomicInteger();
   }
}
