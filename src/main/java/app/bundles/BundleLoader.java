/*
 * Adapts ResourceBundle.getBundle to a raw Function; apply casts its argument to String, so
 * non-String input throws ClassCastException.
 */
package app.bundles;

import java.util.ResourceBundle;
import java.util.function.Function;

final class BundleLoader implements Function {

  @Override
  public Object apply(final Object o) {
    return loadBundle((String) o);
  }

  public final ResourceBundle loadBundle(final String key) {
    return ResourceBundle.getBundle(key);
  }

  public static final BundleLoader INSTANCE = new BundleLoader();

}
