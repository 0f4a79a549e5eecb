/*
 * Shows a modal dialog whose read-only agreement text sits in a fixed-size scroll pane above an
 * accept checkbox and a close button. The constructor must run on the Swing event thread and sets
 * the text before the layout is built. Callers read the checkbox through isAccepted; the close
 * button only closes the dialog and does not change that state.
 */
package gui.dialog;

import gui.control.button.OkButton;

import app.bundles.GuiMessages;

import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;

import icons.CommonIcons;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * <p>User interface to accept or not the EULA.</p>
 *
 */
public final class EulaDialog extends DialogBase
{
    private final OkButton closeButton =
            new OkButton(GuiMessages.INSTANCE.getMessage("TopLevelWindow.CloseLabel"));

    /**
     * An AWT Checkbox, not a Swing one; the spaces around the label widen it within the button
     * panel.
     */
    private final Checkbox acceptCheckbox =
            new Checkbox("  " + GuiMessages.INSTANCE.getMessage("Eula.Accept") + "       ");

    private final JTextArea eulaText = new JTextArea();

    private static final long serialVersionUID3 = 4588281404998933897L;

    private static final int TEXT_WIDTH  = 580;
    private static final int TEXT_HEIGHT = 400;

    public static final EulaDialogCompanion companion5 = new EulaDialogCompanion(null);

    @Override
    protected void populateContent (final JPanel contentPanel)
    {
        final JScrollPane pane = new JScrollPane(this.eulaText);
        contentPanel.add(pane, BorderLayout.NORTH);

        // Fixing the preferred size at 580 by 400 makes long text scroll rather than grow the
        // dialog.
        pane.setPreferredSize(new Dimension(TEXT_WIDTH, TEXT_HEIGHT));
    }

    @Override
    protected void populateButtons (final JPanel buttonPanel)
    {
        buttonPanel.add(this.acceptCheckbox);
        buttonPanel.add(this.closeButton);

        // select close button as JDialog default
        this.getRootPane().setDefaultButton(this.closeButton);
    }

    public final boolean isAccepted ()
    {
        // Reports whether the box is ticked now; closing the dialog does not reset it.
        return this.acceptCheckbox.getState();
    }

    /**
     * Invoked through the "OK" action that the constructor registers on the close button.
     */
    @Subscribe("OK")
	public final void onOk()
    {
        this.close();
    }

    /**
     * <p>Constructor.</p>
     * @param owner parent frame
     * @param eulaTxt eula text
     */
    public EulaDialog (final Frame owner, final String eulaTxt)
    {
        super(owner, GuiMessages.INSTANCE.getMessage("Eula.Title"), true);

        // Fails fast before any component is configured when called from another thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Run out of Swing thread");
        }

        // configuration of text area
        this.eulaText.setEditable(false);
        this.eulaText.setText(eulaTxt);
        // Moving the caret back to the start keeps the scroll pane at the top of the text instead
        // of following the caret after setText.
        this.eulaText.setCaretPosition(0);

        // window icon
        this.setIconImage(CommonIcons.INSTANCE.getEulaImage());

        // build and fill dialog box
        this.layoutDialog();

        // link the close button with this close() instance
        ActionRegistry.Companion.register("OK", this.closeButton,  this);
    }
}
