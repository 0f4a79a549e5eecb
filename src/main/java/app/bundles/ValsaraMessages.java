/*
 * Resolves key against this class's BUNDLE_NAME bundle, obtained through BundleCache.INSTANCE. Any
 * MissingResourceException, such as for an unknown key, yields the key framed by exclamation
 * marks: "save" returns "!save!".
 */
package app.bundles;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class ValsaraMessages {

  public static String getMessage(final String key) {

    try {
      final ResourceBundle bundle = BundleCache.INSTANCE.getBundle(BUNDLE_NAME);
      final String message = bundle.getString(key);

      return message;

    } catch (final MissingResourceException ex) {
      return '!' + key + '!';
    }
  }

  private static final String BUNDLE_NAME = "i18n.valsaraMessages"; // NOI18N

  public static final ValsaraMessages INSTANCE = new ValsaraMessages();

  private ValsaraMessages() {}
}
