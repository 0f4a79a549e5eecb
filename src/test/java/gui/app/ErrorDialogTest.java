/*
 * Starts an application whose start hook throws, then polls the open windows on the event thread
 * until an error dialog shows. It reads the text of the dialog's first text pane and checks that
 * it holds the inner cause's message and not the outer one. The default uncaught-exception handler
 * is saved and put back afterwards, because starting the application may replace it.
 */
package gui.app;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * An exception nobody catches while the application runs shows the error dialog with the deepest
 * message of its causes.
 */
public class ErrorDialogTest {

    @Test
    public void anUncaughtExceptionShowsTheErrorDialog() throws Throwable {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            new GuiApplication(null) {
                @Override
                protected void onStart() {
                    throw new IllegalStateException("outer", new RuntimeException("The disk\nis gone"));
                }

                @Override
                protected void onStop() {
                }
            };
            AtomicReference<ErrorDialog> dialog = new AtomicReference<>();
            // Polls at most 250 times, 20 ms apart, which gives about five seconds before giving
            // up.
            for (int i = 0; i < 250 && dialog.get() == null; i++) {
                Thread.sleep(20);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof ErrorDialog d && d.isShowing()) dialog.set(d);
                    }
                });
            }
            AtomicReference<String> text = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> {
                text.set(textOf(dialog.get().getContentPane()));
                // closing it would end the JVM
                dialog.get().removeWindowListener((WindowListener) dialog.get());
                dialog.get().dispose();
            });
            // Each half of the message is searched on its own, so the check holds however the line
            // break comes out in the pane's text.
            assertTrue(text.get(), text.get().contains("The disk") && text.get().contains("is gone"));
            assertTrue(text.get(), !text.get().contains("outer"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    private static String textOf(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof JTextPane pane) return pane.getText();
            // Recurses into nested containers and returns the text of the first text pane in
            // depth-first order, or null when there is none.
            if (c instanceof Container k && textOf(k) != null) return textOf(k);
        }
        return null;
    }
}
