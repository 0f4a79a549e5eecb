package valsara;

import javax.swing.SwingUtilities;

/**
 * Guards that fail fast when code runs on the wrong side of the Swing event dispatch thread.
 */
public final class SwingThreadChecks {
   /** Fails when called outside the Swing event dispatch thread. */
   public static final void assertOnSwingThread() {
      if (!SwingUtilities.isEventDispatchThread()) {
         throw new IllegalStateException("Run out of Swing thread");
      }
   }

   /** Fails when called on the Swing event dispatch thread. */
   public static final void assertNotOnSwingThread() {
      if (SwingUtilities.isEventDispatchThread()) {
         throw new IllegalStateException("Run in Swing thread");
      }
   }
}
