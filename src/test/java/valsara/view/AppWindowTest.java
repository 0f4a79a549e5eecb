/*
 * Tests the main window, which is built and shown once on a temporary home and shared by every
 * test, so tests that press Start call setScanMode(true) before they end. Buttons are pressed by
 * tooltip through click, which posts the press with invokeLater. Results are read back through
 * onEdt, which first drains whatever that press queued. Dialogs are located by class name with the
 * driver's waitFor and find. The program's error and warning events are sent through
 * ActionRegistry to check the option pane each one opens.
 */
package valsara.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valsara.view.AppWindowTestDriver.all;
import static valsara.view.AppWindowTestDriver.find;
import static valsara.view.AppWindowTestDriver.waitFor;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.bundles.ValsaraMessages;
import eventbus.ActionRegistry;
import eventbus.EventParams;
import gui.control.button.AboutButton;
import gui.control.button.OkButton;
import valsara.conf.Options;

/**
 * The main window's own jobs: choosing the folder, the About dialog and the program's messages.
 */
public class AppWindowTest {

    /**
     * Shared by every test in the class, so its state carries over from one test to the next.
     */
    private static AppWindow window;

    @BeforeClass
    public static void openWindow() throws Exception {
        // The home folder is a new empty temporary one, set before the AppWindow is created.
        System.setProperty("user.home", Files.createTempDirectory("valsara-home").toString());
        SwingUtilities.invokeAndWait(() -> {
            window = new AppWindow();
            window.setVisible(true);
        });
    }

    @AfterClass
    public static void disposeWindow() throws Exception {
        SwingUtilities.invokeAndWait(window::dispose);
    }

    @Test
    public void theFolderChooserFillsTheBoxAndStartOffersItAsRecent() throws Exception {
        File folder = Files.createTempDirectory("valsara-pictures").toFile();
        // Clears the folder box first, so the later equality can only pass once the chosen folder
        // reaches it.
        SwingUtilities.invokeAndWait(() -> AppWindow.getDirectoryList(window).getEditor().setItem(""));
        click(ValsaraMessages.getMessage("AppWindow.SelectDirectory"));
        GroupJobsTest.choose(folder);
        // The press runs later on the event thread, so the box text is polled up to 100 times 20
        // ms, two seconds, before the assertion.
        for (int i = 0; i < 100 && !folder.getAbsolutePath().equals(onEdt(window::getDirectoryText)); i++) {
            Thread.sleep(20);
        }
        assertEquals(folder.getAbsolutePath(), onEdt(window::getDirectoryText));

        click(ValsaraMessages.getMessage("AppWindow.StartButtonHint"));
        // Item 0 of the first combo box in walk order must be the folder just started.
        Object recent = onEdt(() -> {
            for (Component c : all(window.getContentPane())) {
                if (c instanceof JComboBox<?> box) return box.getItemAt(0);
            }
            return null;
        });
        assertEquals(folder.getAbsolutePath(), recent);
        SwingUtilities.invokeAndWait(() -> window.setScanMode(true));
    }

    @Test
    public void startWithTheHintKeepsTheRecentFolders() throws Exception {
        // Puts the hint text, not a folder, in the editor before Start; the recent list must then
        // hold no empty entry.
        SwingUtilities.invokeAndWait(() -> AppWindow.getDirectoryList(window).getEditor().setItem(AppWindow.getStartMessage()));
        click(ValsaraMessages.getMessage("AppWindow.StartButtonHint"));
        String[] recent = onEdt(Options.INSTANCE::getRecentFiles);
        SwingUtilities.invokeAndWait(() -> window.setScanMode(true));
        assertFalse(java.util.Arrays.asList(recent).contains(""));
    }

    @Test
    public void focusClearsTheHintAndAnEmptyBoxShowsItAgain() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ComboBoxEditor editor = AppWindow.getDirectoryList(window).getEditor();
            editor.setItem(AppWindow.getStartMessage());
            FocusListener[] listeners = editor.getEditorComponent().getFocusListeners();
            // The listener methods are called directly with a null event, so
            // DirectoryFocusListener must not read its event; other focus listeners are skipped.
            for (FocusListener l : listeners) if (l instanceof DirectoryFocusListener) l.focusGained(null);
            assertEquals("", editor.getItem());
            for (FocusListener l : listeners) if (l instanceof DirectoryFocusListener) l.focusLost(null);
            assertEquals(AppWindow.getStartMessage(), editor.getItem());
        });
    }

    @Test
    public void aFreshHomeCountsTheMatchingTimeInTheTimeLeft() {
        // ProgressTracker multiplies the matching estimate by these
        assertEquals(1.0, Options.INSTANCE.getCorrelation(true), 0);
        assertEquals(1.0, Options.INSTANCE.getCorrelation(false), 0);
    }

    @Test
    public void aboutShowsTheIconVersionAndText() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : all(window.getContentPane())) {
                // Posted with invokeLater so that, should About open a modal dialog, its wait does
                // not keep this invokeAndWait from returning.
                if (c instanceof AboutButton b) SwingUtilities.invokeLater(b::doClick);
            }
        });
        Window about = waitFor("AboutDialog");
        String[] texts = onEdt(() -> {
            String[] t = new String[3];
            for (Component c : all(((JDialog) about).getContentPane())) {
                if (c instanceof JLabel l && l.getIcon() != null) t[0] = "icon";
                // JTextPane extends JEditorPane, so the text pane fills slot 1 and any other
                // editor pane fills slot 2; a later pane in walk order overwrites an earlier one.
                if (c instanceof JEditorPane p) t[c instanceof JTextPane ? 1 : 2] = textOf(p);
            }
            return t;
        });
        assertEquals("icon", texts[0]);
        assertTrue(texts[1], texts[1].contains("Version 6.0.0"));
        assertTrue(texts[2], texts[2].contains(ValsaraMessages.getMessage("AppAbout.InfoMetadataExtractor")));
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : all(((JDialog) about).getContentPane())) {
                if (c instanceof OkButton b) b.doClick();
            }
        });
        assertTrue(onEdt(() -> !about.isShowing()));
    }

    @Test
    public void userErrorsAndWarningsReachTheUser() throws Exception {
        // Each event goes through ActionRegistry and must open an option pane with the matching
        // title, text and message type.
        ActionRegistry.Companion.fire("UserError",
                new EventParams().put("MessageTitle", "Cannot save").put("MessageText", "The disk is full"));
        assertMessage("Cannot save", "The disk is full", JOptionPane.ERROR_MESSAGE);
        ActionRegistry.Companion.fire("UserWarning",
                new EventParams().put("MessageTitle", "Careful").put("MessageText", "Pink pictures"));
        assertMessage("Careful", "Pink pictures", JOptionPane.WARNING_MESSAGE);
    }

    private static void assertMessage(String title, String text, int type) throws Exception {
        JDialog dialog = (JDialog) waitFor("JOptionPane");
        SwingUtilities.invokeAndWait(() -> {
            // Component 0 of the content pane is taken as the option pane, and the dialog is
            // disposed inside the same event-thread call.
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            assertEquals(title, dialog.getTitle());
            assertEquals(text, pane.getMessage());
            assertEquals(type, pane.getMessageType());
            dialog.dispose();
        });
        // Waits up to two seconds for the pane to go, so the next assertMessage cannot find this
        // dialog again.
        for (int i = 0; i < 100 && onEdt(() -> find("JOptionPane") != null); i++) Thread.sleep(20);
    }

    private static void click(String toolTip) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : all(window.getContentPane())) {
                // Only showing buttons count, and the press is posted with invokeLater so that
                // whatever dialog it opens cannot block this call.
                if (c instanceof AbstractButton b && toolTip.equals(b.getToolTipText()) && b.isShowing()) {
                    SwingUtilities.invokeLater(b::doClick);
                    return;
                }
            }
            // Thrown on the event thread, it comes back from invokeAndWait wrapped in an
            // InvocationTargetException and fails the test.
            throw new AssertionError("no button " + toolTip);
        });
    }

    private static String textOf(JEditorPane pane) {
        try {
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        } catch (javax.swing.text.BadLocationException e) {
            throw new AssertionError(e);
        }
    }

    private interface Read<T> {
        T get();
    }

    private static <T> T onEdt(Read<T> read) throws Exception {
        AtomicReference<T> value = new AtomicReference<>();
        // a click posted before is handled first
        SwingUtilities.invokeAndWait(() -> { });
        // The value is passed back through an AtomicReference because it is read on the event
        // thread while this thread waits.
        SwingUtilities.invokeAndWait(() -> value.set(read.get()));
        return value.get();
    }
}
