/*
 * Looks up key in the bundle named by BUNDLE_NAME, fetched through BundleCache.INSTANCE. A
 * MissingResourceException, such as for an absent key, becomes the key wrapped in exclamation
 * marks: "title" gives "!title!".
 */
package app.bundles;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class GuiImageMessages {

  public static String getMessage(final String key) {
    try {
      final ResourceBundle bundle = BundleCache.INSTANCE.getBundle(BUNDLE_NAME);
      final String message = bundle.getString(key);

      return message;

    } catch (final MissingResourceException ex) {
      return '!' + key + '!';
    }
  }

  private static final String BUNDLE_NAME = "i18n.guiImageMessages"; // NOI18N

  public static final GuiImageMessages INSTANCE = new GuiImageMessages();

  private GuiImageMessages() {}
}
