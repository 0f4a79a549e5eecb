/*
 * Empty final class; its package-private constructor restricts construction to app.bundles.
 */
package app.bundles;

public final class Utils {
  Utils() {}
}
