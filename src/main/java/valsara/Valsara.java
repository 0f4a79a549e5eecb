/*
 * Starts the program: sets a few JVM system properties, applies the look and feel and Nimbus
 * colors, and asks for a language on first run. It then sets the message locale, migrates a heap
 * setting on 64-bit Windows, and creates the ImageScanApp held in the static app field.
 * isAppRunning reports whether that app's model is running, and it throws if main has not yet
 * created the app.
 */
package valsara;

import java.util.Properties;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.LoggerFactory;

import app.bundles.BundleCache;
import app.language.LanguageDialog;
import gui.lookandfeel.LookAndFeelManager;
import valsara.conf.Options;
import valsara.image.OsDetector;
import valsara.view.dialog.HeapSizeDialog;

/**
 * Entry point of the application.
 */
public final class Valsara {
   public static final Valsara INSTANCE;
   private static ImageScanApp app;

   public final boolean isAppRunning() {
      ImageScanApp application = app;
      if (application == null) {
         Intrinsics.throwUninitializedPropertyAccessException("application");
      }

      return application.isModelRunning();
   }

   public static final void main(String[] args) throws Throwable {
      Intrinsics.checkNotNullParameter(args, "args");

      try {
         // A SecurityException from any of these is ignored and startup continues, but the
         // properties after the failing one in this block are not set.
         System.setProperty("java.net.preferIPv4Stack", "true");
         System.setProperty("jsse.enableSNIExtension", "false");
         System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
      } catch (SecurityException ex) {
         /* swallow */
      }

      LookAndFeelManager.INSTANCE.apply();
      INSTANCE.loadNimbusLookAndFeel();
      if (!Options.INSTANCE.hasLanguage()) {
         // The dialog runs only when no language is stored; the choice is saved so later starts
         // skip it, and a null selection throws a NullPointerException.
         LanguageDialog dialog = new LanguageDialog("fr", "en");
         String language = dialog.getSelectedLanguage();
         if (language == null) {
            Intrinsics.throwNpe();
         }

         Options.INSTANCE.setLanguage(language);
         Options.INSTANCE.saveProperties();
      }

      // The locale is set before ImageScanApp is built, so every message that app looks up uses
      // the chosen language.
      BundleCache.INSTANCE.setLocale(Options.INSTANCE.getLocale());
      // The legacy heap setting is migrated only on 64-bit Windows.
      if (OsDetector.INSTANCE.isWindows() && OsDetector.INSTANCE.is64Bit()) {
         HeapSizeDialog.Companion.migrateLegacyHeapSetting();
      }

      app = new ImageScanApp();
   }

   private final void loadNimbusLookAndFeel() {
      Properties properties = new Properties();

      try {
         // A missing resource makes load fail; the exception is caught and logged as a warning,
         // and startup continues.
         properties.load(Valsara.class.getResourceAsStream("Nimbus.properties"));
         LookAndFeelManager.INSTANCE.loadColors(properties);
      } catch (Exception ex) {
         LoggerFactory.getLogger("Valsara").warn("Error with file 'Nimbus.properties'", ex);
      }
   }

   private Valsara() {
   }

   static {
      INSTANCE = new Valsara();
   }
}
