/*
 * Wires the scan window, the image model and the two progress listeners to named events. onStart
 * creates the model and the window and subscribes the handlers; afterwards any method that touches
 * them throws a Kotlin uninitialized-property error if onStart has not run. Start loads
 * directories, Stop halts the model and restores the cursor through a callback, and
 * ImageDigestStart and GroupOrImageCountChanged refresh counts and status text. The settings field
 * holds a configuration snapshot taken at construction and at each Start, Stop and rescan, which
 * the listeners read through static accessors.
 */
package valsara;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.Closeable;
import java.io.Reader;
import java.util.List;

import javax.swing.JOptionPane;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bundles.BundleCache;
import app.bundles.EulaResources;
import app.bundles.ValsaraMessages;
import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;
import eventbus.annotation.ActionParam;
import gui.app.GuiApplication;
import gui.dialog.EulaDialog;
import valsara.conf.ConfigurationBean;
import valsara.conf.Options;
import valsara.image.HttpUtils;
import valsara.image.OsDetector;
import valsara.model.PanoramaModel;
import valsara.view.AppWindow;

public final class ImageScanApp extends GuiApplication {
   /**
    * MatchListener also replaces this snapshot through setSettings at FullProcessEnd, so the next
    * scan starts from the options current at that time.
    */
   private ConfigurationBean settings;
   private PanoramaModel model;
   private AppWindow view;
   /**
    * Both listeners are built in the constructor and subscribe themselves to their events there.
    */
   private final DigestListener digestListener;
   private final MatchListener matchListener;
   private static final Logger log;
   private static final String versionFile32 = "versionInfo32.txt";
   private static final String versionFile64 = "versionInfo64.txt";
   /**
    * Threshold in seconds: ProgressTracker shows no remaining time before it, and MatchListener
    * records no correlation sample for shorter runs.
    */
   static final double minElapsedSeconds = 10.0D;
   /**
    * Indexed by octave count minus one, so only octave settings from 1 to 5 have a factor.
    */
   private static final double[] speedFactors;
   public static final VersionCode Companion = new VersionCode(null);

   /**
    * Requires onStart to have created the model; otherwise it throws instead of returning false.
    */
   public final boolean isModelRunning() {
      PanoramaModel currentModel = this.model;
      if (currentModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("model");
      }

      return currentModel.isInitialized();
   }

   @Override
   protected void onStart() {
      this.model = new PanoramaModel();
      this.view = new AppWindow();
      // Subscribes this object to each event name; AppExit is sent to Companion rather than to
      // this instance.
      ActionRegistry.Companion.register("Start", this);
      ActionRegistry.Companion.register("Stop", this);
      ActionRegistry.Companion.register("ImageSearchDirectory", this);
      ActionRegistry.Companion.register("ImageDigestStart", this);
      ActionRegistry.Companion.register("RescanGroups", this);
      ActionRegistry.Companion.register("GroupOrImageCountChanged", this);
      ActionRegistry.Companion.register("AppExit", Companion);
   }

   @Override
   protected void onStop() {
      AppWindow window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      // The window is shown first, so the EULA dialog below has a visible owner frame.
      window.show();
      // The EULA dialog appears only until it is accepted once, because acceptance is stored in
      // Options.
      if (!Options.INSTANCE.isEulaAccepted()) {
         String baseName = EulaResources.class.getCanonicalName();
         window = this.view;
         if (window == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
         }

         Frame frame = (Frame)window;
         BundleCache bundleCache = BundleCache.INSTANCE;
         Intrinsics.checkNotNullExpressionValue(baseName, "baseName");
         // The licence text is read from the EulaResources bundle under the key EulaLicence, in
         // BundleCache's current locale.
         String licence = bundleCache.getBundle(baseName).getString("EulaLicence");
         Intrinsics.checkNotNullExpressionValue(licence, "I18nManager.getResourceB\u2026tString(Eula.LICENCE_KEY)");
         EulaDialog dialog = new EulaDialog(frame, licence);
         dialog.setVisible(true);
         // Declining closes the window and shows a thank-you message; accepting records the choice
         // and opens the quick options.
         if (!dialog.isAccepted()) {
            window = this.view;
            if (window == null) {
               Intrinsics.throwUninitializedPropertyAccessException("view");
            }

            window.close2();
            JOptionPane.showMessageDialog(null, ValsaraMessages.INSTANCE.getMessage("MainApp.ThankYou"));
         } else {
            Options.INSTANCE.acceptEula();
            window = this.view;
            if (window == null) {
               Intrinsics.throwUninitializedPropertyAccessException("view");
            }

            window.openQuickOptions();
         }
      }

      // The update check runs on both paths, including after a declined EULA has closed the
      // window.
      this.checkForUpdate();
   }

   private final void checkForUpdate() {
      String url;

      // Chooses the version file that matches the JVM's bitness and appends its name to the
      // configured update URL.
      if (OsDetector.INSTANCE.is64Bit()) {
         url = Options.INSTANCE.getUpdateUrl() + versionFile64;
      } else {
         url = Options.INSTANCE.getUpdateUrl() + versionFile32;
      }

      // A newer remote version only triggers refreshTabs; nothing else changes here.
      if (isNewerVersionAt(url)) {
         AppWindow window = this.view;
         if (window == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
         }

         window.refreshTabs();
      }
   }

   /**
    * Reads the version file at url and tells whether it names a newer version than this one.
    */
   static final boolean isNewerVersionAt(String url) {
      StringBuilder builder = new StringBuilder();
      try {
         // The value 500 is passed through to openReader unchanged.
         Closeable closeable = HttpUtils.INSTANCE.openReader(url, 500);
         Throwable error = null;

         try {
            Reader reader = (Reader)closeable;

            // Reads one character at a time until read returns -1, appending each character to
            // builder.
            while(true) {
               int read;
               if ((read = reader.read()) < 0) {
                  break;
               }

               builder.append((char)read);
            }
         } catch (Throwable ex) {
            error = ex;
            throw ex;
         } finally {
            CloseableKt.closeFinally(closeable, error);
         }
      } catch (Exception ex) {
         log.debug("Can't get version info", ex);
         return false;
      }

      String text = builder.toString().trim();
      Intrinsics.checkNotNullExpressionValue(text, "sb.toString()");
      int remoteVersion = Companion.parseVersion(text);
      int currentVersion = Companion.parseVersion(Options.VERSION);
      // Both numbers must be positive. For example, remote 12 and current 11 give true, remote 12
      // and current 12 give false, and a remote value of 0 gives false.
      return remoteVersion > 0 && currentVersion > 0 && remoteVersion > currentVersion;
   }

   @Subscribe(
      value = "Start"
   )
   public final void startScan() {
      AppWindow window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      window.setStartMessage(ValsaraMessages.INSTANCE.getMessage("MainApp.StatusSearchingFiles"));
      window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      // The directory and the recursive flag are read from the window after the status message is
      // set.
      String directory = window.getDirectoryText();
      window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      boolean recursive = window.isRecurseSelected();
      // Takes a new configuration snapshot for this scan; it is passed to loadDirectories and read
      // later by the listeners through getSettings.
      this.settings = Options.INSTANCE.getConfigurationCopy();
      PanoramaModel currentModel = this.model;
      if (currentModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("model");
      }

      ConfigurationBean currentSettings = this.settings;

      currentModel.loadDirectories(directory, recursive, currentSettings);
      window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      // The running status is set only after loadDirectories returns.
      window.setFileCount(ValsaraMessages.INSTANCE.getMessage("MainApp.StatusRunning"));
   }

   @Subscribe(
      value = "Stop"
   )
   public final void stopScan() {
      AppWindow window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      // Disables Start and shows a wait cursor; both stay until the model invokes
      // ResetCursorAction, which reverses them.
      window.setStartEnabled(false);
      window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      window.setStartMessage(ValsaraMessages.INSTANCE.getMessage("MainApp.InterruptByUser"));
      this.settings = Options.INSTANCE.getConfigurationCopy();
      PanoramaModel currentModel = this.model;
      if (currentModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("model");
      }

      // The model receives the callback and calls it when the stop completes.
      currentModel.stop(new ResetCursorAction(this));
   }

   @Subscribe(
      value = "ImageSearchDirectory"
   )
   public final void searchImages(@ActionParam(value = "directory") String dir) {
      Intrinsics.checkNotNullParameter(dir, "dir");
      // The directory is searched in a coroutine.
      BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> {
         // Each event starts its own coroutine on the main dispatcher, so the handler returns
         // before the search finishes.
         new DirectorySearchCoroutine(this, dir).invokeSuspend();
         return kotlin.Unit.INSTANCE;
      });
   }

   @Subscribe(
      value = "ImageDigestStart"
   )
   public final void showImageCount(@ActionParam(value = "ImageCount") int imageCount) {
      AppWindow window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      // For example, an event with 120 images shows "120" followed by the Images message.
      window.setFileCount(String.valueOf(imageCount) + " " + ValsaraMessages.INSTANCE.getMessage("MainApp.Images"));
      // The progress bar spans both phases: processed count plus total count, both derived from
      // the image count, with the total also using the settings from the last Start.
      int max = PanoramaModel.Companion.computeProcessedCount(imageCount) + PanoramaModel.Companion.computeTotalCount(imageCount, this.settings);
      window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      window.setProgressMax(max);
   }

   @Subscribe(
      value = "GroupOrImageCountChanged"
   )
   public final void updateStatus() {
      AppWindow window = this.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      // The text is rebuilt from the model's current counts on every change event.
      window.setStartMessage(this.buildStatusText());
   }

   @Subscribe(
      value = "RescanGroups"
   )
   public final void rescanGroups(@ActionParam(value = "GroupList") List list) throws Throwable {
      Intrinsics.checkNotNullParameter(list, "list");
      PanoramaModel currentModel = this.model;
      if (currentModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("model");
      }

      // A rescan is allowed only while the model reports it is not initialized; otherwise a
      // RuntimeException stops the handler.
      if (currentModel.isInitialized()) {
         throw new RuntimeException("BUG");
      } else {
         AppWindow window = this.view;
         if (window == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
         }

         window.setFileCount(ValsaraMessages.INSTANCE.getMessage("MainApp.StatusRunning"));
         // Takes a new snapshot before handing the group list to the model, as startScan does
         // before loading directories.
         this.settings = Options.INSTANCE.getConfigurationCopy();
         currentModel = this.model;
         if (currentModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("model");
         }

         currentModel.startProcessing(list, this.settings);
      }
   }

   /**
    * Example: 3 matched images in 1 group give "3 <CountImage>s <CountIn> 1 <CountGroup>."; the
    * plural 's' is added only for counts above 1, so 0 and 1 stay singular.
    */
   private final String buildStatusText() {
      StringBuilder sb = new StringBuilder();
      PanoramaModel currentModel = this.model;
      if (currentModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("model");
      }

      int imageCount = currentModel.getImageMatchCount();
      sb.append(imageCount).append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.CountImage"));
      if (imageCount > 1) {
         sb.append('s');
      }

      currentModel = this.model;
      if (currentModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("model");
      }

      int groupCount = currentModel.getGroupTotal();
      sb.append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.CountIn")).append(' ').append(groupCount).append(' ').append(ValsaraMessages.INSTANCE.getMessage("MainApp.CountGroup"));
      if (groupCount > 1) {
         sb.append('s');
      }

      sb.append('.');
      String text = sb.toString();
      Intrinsics.checkNotNullExpressionValue(text, "sb.toString()");
      return text;
   }

   public ImageScanApp() throws Throwable {
      super(".valsara");
      // Settings are available from construction onward, before any Start event replaces them.
      this.settings = Options.INSTANCE.getConfigurationCopy();
      // Each listener subscribes itself to its events in its own constructor.
      this.digestListener = new DigestListener(this);
      this.matchListener = new MatchListener(this);
      this.digestListener.buildSpeedSummary(0, 0L, "");
      this.matchListener.buildSpeedSummary(0, 0L, "");
   }

   /**
    * Static accessors let the listeners in this package read and replace the private settings
    * field.
    */
   public static final ConfigurationBean getSettings(ImageScanApp app) {
      return app.settings;
   }

   public static final void setSettings(ImageScanApp app, ConfigurationBean settings) {
      app.settings = settings;
   }

   public static final double[] getSpeedFactors() {
      return speedFactors;
   }

   /**
    * Throws the uninitialized-property error if onStart has not yet created the window.
    */
   public static final AppWindow getView(ImageScanApp app) {
      AppWindow window = app.view;
      if (window == null) {
         Intrinsics.throwUninitializedPropertyAccessException("view");
      }

      return window;
   }

   public static final String getStatusText(ImageScanApp app) {
      return app.buildStatusText();
   }

   static {
      log = LoggerFactory.getLogger("ValsaraApp");
      // Five factors, one for each octave count from 1 to 5.
      speedFactors = new double[]{1.0D, 25.0D, 32.0D, 35.0D, 35.0D};
   }
}
