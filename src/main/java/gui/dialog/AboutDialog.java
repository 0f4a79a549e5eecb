package gui.dialog;

import gui.control.button.OkButton;

import app.bundles.GuiMessages;

import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;

import icons.CommonIcons;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Base of about dialog boxes.</p>
 * <p>Contains some static data (icon, product name, version)
 *    and some dynamic data (like HTML text).</p>
 * <p>To subclass, only override parent abstract methods</p>
 */
public abstract class AboutDialog extends DialogBase
{
    private final OkButton closeButton =
            new OkButton(GuiMessages.INSTANCE.getMessage("TopLevelWindow.CloseLabel"));

    /**
     * Shared with HyperlinkOpener through getLogger().
     */
    private static final Logger logger = LoggerFactory.getLogger("AboutDialog");

    private static final long serialVersionUID = -6420633413936363922L;

    public static final AboutDialogCompanion companion = new AboutDialogCompanion(null);

    @Override
	protected void populateContent(final JPanel contentPanel)
    {
        // +++++ North +++++
		final JPanel northPanel = new JPanel();
		contentPanel.add(northPanel, BorderLayout.NORTH);
		northPanel.setLayout(new BorderLayout(0, 0));

		// icon label
		final JLabel lblAppIcon = new JLabel("");
		northPanel.add(lblAppIcon, BorderLayout.WEST);
		lblAppIcon.setIcon(this.getIcon());
		
		// text label about the product
		final JTextPane textPane = new JTextPane();
		textPane.setFont(new Font("Tahoma", Font.PLAIN, 12));
		northPanel.add(textPane, BorderLayout.CENTER);
		textPane.setEditable(false);
		textPane.setText(this.getProductName() + "\r\n\r\n" + "Version " + this.getVersion() + "\r\n\r\n" +
                "(c) Copyright " + this.getCopyright() + ". All rights reserved.");
		
		// ++++++++ Center ++++++++
		final JEditorPane editorPane = new JEditorPane();
		contentPanel.add(editorPane, BorderLayout.CENTER);
		editorPane.setEditable(false);
		editorPane.setContentType("text/html");
		editorPane.setText(this.getDescriptionHtml());
        // The description is HTML; activated links open in the desktop browser.
        editorPane.addHyperlinkListener(HyperlinkOpener.INSTANCE);
	}

	protected abstract Icon getIcon   ();
	protected abstract String getProductName ();
	protected abstract String getVersion     ();
	protected abstract String getCopyright   ();
    protected abstract String getDescriptionHtml ();

    @Override
    protected void populateButtons (final JPanel buttonPanel)
    {
        buttonPanel.add(this.closeButton);

		// select close button as JDialog default
		this.getRootPane().setDefaultButton(this.closeButton);
    }

	@Subscribe("OK")
    public final void onOk()
    {
        this.close();
    }

    /**
     * <p>Constructor.</p>
     * <p>Creates common UI.</p>
     * @param owner owner window
     * @param title window title
     */
    protected AboutDialog (final Frame owner, final String title)
    {
        // The dialog is modal, so showing it blocks input to the owner until it is closed.
        super(owner, title, true);

        // The check runs after super(), because the superclass constructor must come first.
        // DialogBase has already enforced this, so it repeats that check.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("Run out of Swing thread");
        }

        // icon for window/ALT+TAB
		this.setIconImage(CommonIcons.INSTANCE.getAboutIconBuffered());

        // build and fill dialog box
		this.layoutDialog();

		// bind the "OK" action method to the close button
		ActionRegistry.Companion.register("OK", this.closeButton,  this);
    }

	public static Logger getLogger()
	{
		return logger;
	}
}
