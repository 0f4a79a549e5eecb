/*
 * Serves as the default handler for uncaught exceptions. When a thread fails, it logs the
 * throwable and shows a modal dialog with the innermost message of its cause chain, then ends the
 * process once the user presses OK or closes the window. The constructor lays out the dialog and
 * binds the button to onOk through ActionRegistry, and uncaughtException fills the HTML pane. Both
 * windowClosed and onOk lead to beforeExit and then System.exit(-1).
 */
package gui.app;

import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.bundles.GuiMessages;

import gui.control.button.OkButton;

import icons.CommonIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorDialog extends JDialog implements WindowListener, Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Intrinsics.checkNotNullParameter(t, "t");
        Intrinsics.checkNotNullParameter(e, "e");
        log.error("An unexpected error caused the application to quit.", e);
        // The dialog listens to itself only from here on, so closing it exits only after a failure
        // has been shown; each further call adds the listener again.
        addWindowListener((WindowListener) this);
        String theMessage = null;
        Throwable throwable = e;
        // Keeps the last non-null message along the cause chain, so the innermost wins: a wrapper
        // saying "load failed" around a cause saying "disk full" shows "disk full".
        while (throwable != null) {
            String msg = throwable.getMessage();
            if (msg != null) {
                theMessage = msg;
            }
            throwable = throwable.getCause();
        }
        // Used when no throwable in the chain carries a message.
        if (theMessage == null) theMessage = "???";
        // Two-character breaks are replaced before single \r and \n, so "a\r\nb" becomes "a<br>b"
        // rather than "a<br><br>b".
        theMessage = StringsKt.replace(theMessage, "\r\n", "<br>", false);
        theMessage = StringsKt.replace(theMessage, "\n\r", "<br>", false);
        theMessage = StringsKt.replace(theMessage, "\r", "<br>", false);
        theMessage = StringsKt.replace(theMessage, "\n", "<br>", false);
        try {
            // The pane holds HTML, so the message goes inside a yellow font tag between the two
            // localized texts.
            messageArea.setText(GuiMessages.getMessage("UncaughtExceptionHandler.Unexpected") + " <font color=yellow><br>" + theMessage + "</font><p>" + GuiMessages.getMessage("UncaughtExceptionHandler.ClickToExit"));
        } catch (Exception unused) {
            // If a message lookup or setText fails, the dialog is not shown and the handler
            // returns without exiting.
            return;
        }
        pack();
        // The dialog is modal, so this call blocks the failing thread until the dialog is closed.
        setVisible(true);
    }


    /**
     * Invoked through ActionRegistry when the OK button fires, and directly from windowClosed.
     */
    @Subscribe("OK")
    public final void onOk() {
        beforeExit();
        // Exits with status −1; the throw after it runs only if exit returns, and keeps the method
        // from ever ending normally.
        System.exit(-1);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }


    /**
     * Empty hook for subclasses to override; it runs just before the process exits.
     */
    public void beforeExit() {
    }


    @Override
    public void windowOpened(WindowEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }


    @Override
    public void windowClosing(WindowEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }


    /**
     * With DISPOSE_ON_CLOSE, closing the window disposes it, which fires this event and exits the
     * same way as the OK button.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        onOk();
    }


    @Override
    public void windowIconified(WindowEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }


    @Override
    public void windowDeiconified(WindowEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }


    @Override
    public void windowActivated(WindowEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }


    @Override
    public void windowDeactivated(WindowEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }


    public ErrorDialog() {
        // Modal dialog with no owner frame and a localized title.
        super((Frame) null, GuiMessages.getMessage("UncaughtExceptionHandler.Sorry"), true);
        int width = 300;
        int height = 200;
        Toolkit toolkit = getToolkit();
        Intrinsics.checkNotNullExpressionValue(toolkit, "toolkit");
        Dimension size = toolkit.getScreenSize();
        Rectangle bounds = getBounds();
        // Centers a 300×200 window, also subtracting the current size: on a 1920×1080 screen with
        // zero current size it lands at (810, 440).
        setBounds((size.width - bounds.width - width) / 2, (size.height - bounds.height - height) / 2, width, height);
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel contentPanel = new JPanel();
        getContentPane().add((Component) contentPanel, "Center");
        contentPanel.setBorder((Border) new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout((LayoutManager) new BorderLayout(0, 0));
        // Broken-image icon on the left, message panel in the center.
        contentPanel.add((Component) new JLabel(CommonIcons.INSTANCE.getBrokenIcon()), "West");
        JPanel messagePanel = new JPanel();
        contentPanel.add((Component) messagePanel, "Center");
        messagePanel.setLayout((LayoutManager) new BorderLayout(0, 0));
        JLabel sorryLabel = new JLabel(GuiMessages.getMessage("UncaughtExceptionHandler.Hoops"));
        sorryLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
        sorryLabel.setForeground(new Color(255, 186, 117));
        messagePanel.add((Component) sorryLabel, "North");
        this.messageArea = new JTextPane();
        // HTML content lets uncaughtException use <br> and font tags; the transparent pane shows
        // the panel behind it.
        this.messageArea.setContentType("text/html");
        this.messageArea.setOpaque(false);
        messagePanel.add((Component) this.messageArea, "Center");
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout((LayoutManager) new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add((Component) buttonPane, "South");
        OkButton okButton = new OkButton(GuiMessages.getMessage("ExitButton.ExitLabel"));
        // Ties the OK button to onOk through its Subscribe name, which must stay "OK".
        ActionRegistry.Companion.register("OK", okButton, this);
        buttonPane.add((Component) okButton);
        JRootPane rootPane = getRootPane();
        Intrinsics.checkNotNullExpressionValue(rootPane, "getRootPane()");
        // Makes the Enter key press the OK button.
        rootPane.setDefaultButton((JButton) okButton);
    }


    public static final CompanionHolder companion = new CompanionHolder(null);
    private static final Logger log = LoggerFactory.getLogger(ErrorDialog.class);
    private static final long serialVersionUID = 7276612513631055780L;
    /**
     * Set once in the constructor and filled by uncaughtException.
     */
    private final JTextPane messageArea;
}
