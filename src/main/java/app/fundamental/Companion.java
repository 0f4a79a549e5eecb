/*
 * Empty final class whose package-private constructor allows construction only within
 * app.fundamental.
 */
package app.fundamental;

public final class Companion {
  Companion() {}
}
