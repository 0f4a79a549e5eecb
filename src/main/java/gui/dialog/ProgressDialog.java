package gui.dialog;

import gui.control.button.CancelButton;

import icons.CommonIcons;

import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * <p>A non-modal and cancellable dialog box to indicate progress of a task.</p>
 * <p>Base of specialized dialogs.</p>
 * <p>Layout is composed of:</p>
 * <ul>
 * <li>an icon to the left</li>
 * <li>a label in the center</li>
 * <li>a progress bar beneath the label</li>
 * </ul>
 * <p>
 *     {@link ProgressDialog#setProgress(String, int, int)} can be called
 *     as many times as necessary; {@link ProgressDialog#showHtml(String)}
 *     replaces the label and the progress bar with an HTML text.
 * </p>
 */
public abstract class ProgressDialog extends DialogBase
{
	private final JLabel iconLabel = new JLabel();

    private final JProgressBar progressBar = new JProgressBar();

    private final JLabel messageLabel = new JLabel();

    private final JTextPane htmlPane  = new JTextPane();

    private final CancelButton cancelButton = new CancelButton();

    /**
     * This serialVersionUID value is the same as AboutDialog's.
     */
    private static final long serialVersionUID   = -6420633413936363922L;

    public static final ProgressDialogCompanion companion = new ProgressDialogCompanion(null);

    protected final JLabel getMessageLabel ()
    {
        return this.messageLabel;
    }

	@Override
	@SuppressWarnings("MagicNumber")
	protected void populateContent (final JPanel contentPanel)
	{
		contentPanel.add(this.iconLabel, BorderLayout.WEST);
		this.iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.iconLabel.setIcon(CommonIcons.INSTANCE.getWorkingIcon());
		
		final JPanel mainPaintedPanel = new JPanel();
		contentPanel.add(mainPaintedPanel, BorderLayout.CENTER);
		mainPaintedPanel.setOpaque(false);
		mainPaintedPanel.setLayout(new BorderLayout(0, 0));
		
		mainPaintedPanel.add(this.messageLabel, BorderLayout.NORTH);
		this.messageLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		// A single space gives the label a line height before any message arrives, so the first
		// pack leaves room for it.
		this.messageLabel.setText(" ");
		this.messageLabel.setHorizontalAlignment(SwingConstants.CENTER);

        mainPaintedPanel.add(this.htmlPane, BorderLayout.CENTER);
        this.htmlPane.setEditable(false);
        this.htmlPane.setContentType("text/html");
        this.htmlPane.setOpaque(false);
		// A fully transparent background together with setOpaque(false) lets the panel colour show
		// through the HTML pane.
		this.htmlPane.setBackground(new Color(0, 0, 0, 0));
		// The pane starts hidden; showHtml swaps it in for the label and the progress bar.
		this.htmlPane.setVisible(false);

		contentPanel.add(this.progressBar, BorderLayout.SOUTH);
		this.progressBar.setMinimum(0);
		this.progressBar.setStringPainted(true);
	}
	
	@Override
	protected void populateButtons (final JPanel buttonPanel)
	{
		buttonPanel.add(this.cancelButton);

		// select close button as JDialog default
		this.getRootPane().setDefaultButton(this.cancelButton);
	}

	public final void setMessageColor (final Color color)
	{
		this.messageLabel.setForeground(color);
	}

    /**
     * <p>Updates the message and the progress bar.</p>
     * @param msg new message
     * @param value value
     * @param maximum maximum value
     */
    public final void setProgress
            (final String msg,
             final int value, final int maximum)
	{
		this.messageLabel.setText(msg);

        // The maximum is set before the value, so a value above the previous maximum is not
        // clamped.
        this.progressBar.setMaximum(maximum);
        this.progressBar.setValue(value);
	}

	public final void showHtml (final String text)
	{
	    // switch message from JLabel to edit pane
		this.htmlPane.setVisible(true);
        this.messageLabel.setVisible(false);
        this.progressBar.setVisible(false);

        this.htmlPane.setText(text);
		this.iconLabel.setIcon(CommonIcons.INSTANCE.getWarningIcon());

		// repack to fit to the new size
		this.pack();
	}

    @Subscribe("Cancel")
    public final void onCancel()
    {
        this.close();
    }

    /**
     * <p>Constructor.</p>
     * <p>Creates common UI controls and buttons.</p>
     * @param owner owner window
     * @param title window title
     * @param width window width
     */
	public ProgressDialog (final Window owner, final String title, @SuppressWarnings("SameParameterValue") final int width)
    {
        // Modeless, so the owner stays usable while progress is shown.
        super(owner, title, false);

        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Run out of Swing thread");
        }

		this.setIconImage(CommonIcons.INSTANCE.getHourglassImage());
		this.layoutDialog();

		// enlarge the dialog window with custom width
        // if given and bigger than default dialog width
        if (width > this.getWidth()) {
            this.setBounds(0, 0, width, this.getHeight());
        }

        // set position - beware to do this after any pack() or setBounds()
        this.setLocationRelativeTo(null);

		// wired button with action...
		ActionRegistry.Companion.register("Cancel", this.cancelButton,  this);
    }

}
