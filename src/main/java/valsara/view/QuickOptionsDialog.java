/*
 * Modal dialog for choosing between duplicate detection and similarity detection. Each mode gets
 * an icon, a radio, a strength slider between low and high icons and an HTML caption, and the
 * similarity side also has a fast-panorama check box. Controls are filled from Options when the
 * content is built, and the two mode listeners keep the inactive side disabled as the user
 * switches radios. The save and cancel buttons are registered on the event bus as OK and Cancel;
 * OK writes the active side's preset to Options and persists it, and either event closes the
 * dialog.
 */
package valsara.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;
import app.bundles.ValsaraMessages;
import gui.control.button.CancelButton;
import gui.control.button.OkButton;
import gui.dialog.DialogBase;
import icons.AppIcons;
import valsara.conf.Options;

public final class QuickOptionsDialog extends DialogBase {
    /**
     * Stacks the duplicate and similarity group boxes in one column, then initialises every
     * control from Options. The listeners are attached before selection is set, but setSelected
     * fires no action event, so the enabled states of the sliders, labels and check box are set
     * explicitly at the end.
     */
    @Override
    protected void populateContent(JPanel contentPanel) {
        JPanel groupBox = new JPanel();
        JLabel icon;

        // Zero rows with one column lets the grid hold any number of rows, and GridLayout gives
        // the two group boxes equal height.
        contentPanel.setLayout(new GridLayout(0, 1, 3, 3));
        contentPanel.setBackground(lightBackground);

        // Transparent so the content panel's light background shows through.
        groupBox.setOpaque(false);

        contentPanel.add(groupBox);
        groupBox.setLayout(new BorderLayout(0, 0));
        // The title is localized; the border, font and title color come from the look and feel's
        // TitledBorder defaults.
        groupBox.setBorder(new TitledBorder(
                UIManager.getBorder("TitledBorder.border"),
                ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.DetectDup"),
                TitledBorder.LEADING, TitledBorder.TOP,
                UIManager.getFont("TitledBorder.font"),
                UIManager.getColor("TitledBorder.titleColor")));
        {
            // West side: the mode icon, with the radio to its right.
            JPanel p = new JPanel();
            p.setOpaque(false);
            groupBox.add(p, BorderLayout.WEST);
            p.setLayout(new BorderLayout(0, 0));
            {
                icon = new JLabel(AppIcons.INSTANCE.getConfDuplicateIcon());
                p.add(icon, BorderLayout.CENTER);
            }
            {
                p.add(dupRadio, BorderLayout.EAST);
                dupRadio.setOpaque(false);
            }
        }
        {
            // Center side, indented 6 pixels on the left: low and high icons at the edges, the
            // caption in the middle and the slider along the bottom.
            JPanel p = new JPanel();
            groupBox.add(p, BorderLayout.CENTER);
            p.setLayout(new BorderLayout(0, 0));
            p.setBorder(new EmptyBorder(0, 6, 0, 0));
            p.setOpaque(false);
            {
                p.add(dupLow, BorderLayout.WEST);
                // The text sits centered under the icon, and both are aligned to the bottom of the
                // label.
                dupLow.setVerticalTextPosition(SwingConstants.BOTTOM);
                dupLow.setVerticalAlignment(SwingConstants.BOTTOM);
                dupLow.setHorizontalTextPosition(SwingConstants.CENTER);
                dupLow.setText(ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.Low"));
            }
            {
                // A read-only, transparent HTML pane used as a centered caption: a bold size-5
                // heading followed by a hint line.
                JTextPane textPane = new JTextPane();
                textPane.setBorder(null);
                p.add(textPane, BorderLayout.CENTER);
                // The content type is set before setText so the string is rendered as HTML rather
                // than shown as markup.
                textPane.setContentType("text/html");
                textPane.setText(
                        "<center>" +
                                "<b><font size='5'>" + ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.MatchLevel") + "</font></b>" +
                                "<p>" + ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.CursorMatch") + "</center>");
                textPane.setOpaque(false);
                textPane.setFont(new Font("Tahoma", Font.PLAIN, 11));
                textPane.setEditable(false);
            }
            {
                p.add(dupHigh, BorderLayout.EAST);
                dupHigh.setHorizontalTextPosition(SwingConstants.CENTER);
                dupHigh.setVerticalAlignment(SwingConstants.BOTTOM);
                dupHigh.setVerticalTextPosition(SwingConstants.BOTTOM);
                dupHigh.setText(ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.High"));
            }
            {
                // The default JSlider range is 0 to 100, starting at 50; minor ticks every 10 and
                // major ticks every 50 put major marks at 0, 50 and 100.
                p.add(dupSlider, BorderLayout.SOUTH);
                dupSlider.setOpaque(false);
                dupSlider.setPaintTicks(true);
                dupSlider.setMajorTickSpacing(50);
                dupSlider.setMinorTickSpacing(10);
            }
        }

        // The similarity box repeats the duplicate box layout and adds the fast check box.
        JPanel groupSimilar = new JPanel();
        contentPanel.add(groupSimilar);
        groupSimilar.setOpaque(false);
        groupSimilar.setLayout(new BorderLayout(0, 0));
        groupSimilar.setBorder(new TitledBorder(
                UIManager.getBorder("TitledBorder.border"),
                ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.DetectSimilar"),
                TitledBorder.LEADING, TitledBorder.TOP,
                UIManager.getFont("TitledBorder.font"),
                UIManager.getColor("TitledBorder.titleColor")));
        {
            JPanel p = new JPanel();
            groupSimilar.add(p, BorderLayout.WEST);
            p.setOpaque(false);
            p.setLayout(new BorderLayout(0, 0));
            {
                icon = new JLabel(AppIcons.INSTANCE.getConfSimilarIcon());
                p.add(icon, BorderLayout.CENTER);
            }
            {
                similarRadio.setOpaque(false);
                p.add(similarRadio, BorderLayout.EAST);
            }
        }
        {
            JPanel p = new JPanel();
            groupSimilar.add(p, BorderLayout.CENTER);
            p.setLayout(new BorderLayout(0, 0));
            p.setBorder(new EmptyBorder(0, 6, 0, 0));
            p.setOpaque(false);
            {
                p.add(similarLow, BorderLayout.WEST);
                similarLow.setVerticalTextPosition(SwingConstants.BOTTOM);
                similarLow.setVerticalAlignment(SwingConstants.BOTTOM);
                similarLow.setHorizontalTextPosition(SwingConstants.CENTER);
                similarLow.setText(ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.Low"));
            }
            {
                JTextPane textPane = new JTextPane();
                p.add(textPane, BorderLayout.CENTER);
                textPane.setFont(new Font("Tahoma", Font.PLAIN, 11));
                textPane.setContentType("text/html");
                textPane.setText("<center>" +
                        "<b><font size='5'>" + ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.SimLevel") + "</font></b>" +
                        "<p>" + ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.CursorSim") + "</center>");
                textPane.setOpaque(false);
                textPane.setEditable(false);
            }
            {
                p.add(similarHigh, BorderLayout.EAST);
                similarHigh.setHorizontalTextPosition(SwingConstants.CENTER);
                similarHigh.setVerticalAlignment(SwingConstants.BOTTOM);
                similarHigh.setVerticalTextPosition(SwingConstants.BOTTOM);
                similarHigh.setText(ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.High"));
            }
            {
                // A nested panel stacks the similarity slider above the fast check box inside the
                // bottom row.
                JPanel p2 = new JPanel();
                p.add(p2, BorderLayout.SOUTH);
                p2.setLayout(new BorderLayout(0,0));
                p2.setOpaque(false);
                {
                    p2.add(similarSlider, BorderLayout.NORTH);
                    similarSlider.setOpaque(false);
                    similarSlider.setPaintTicks(true);
                    similarSlider.setMajorTickSpacing(50);
                    similarSlider.setMinorTickSpacing(10);
                }
                {
                    p2.add(fastCheckBox, BorderLayout.SOUTH);
                }
            }
        }

        // The group makes the radios mutually exclusive: selecting one deselects the other.
        ButtonGroup g = new ButtonGroup();
        g.add(dupRadio);
        g.add(similarRadio);

        //
        // Initialize the structures of interest
        //
        dupRadio.addActionListener(new DupModeListener(this));
        similarRadio.addActionListener(new SimilarModeListener(this));
        // Both radios read the same flag, one of them inverted, so exactly one starts selected.
        dupRadio.setSelected(Options.INSTANCE.isDuplicateMode());
        similarRadio.setSelected(!Options.INSTANCE.isDuplicateMode());
        // Only the active mode's slider takes the stored strength, and the other starts at the
        // midpoint. For example, duplicate mode with strength 80 gives dupSlider 80 and
        // similarSlider 50.
        dupSlider.setValue(dupRadio.isSelected() ? Options.INSTANCE.getModeStrength() : 50);
        similarSlider.setValue(similarRadio.isSelected() ? Options.INSTANCE.getModeStrength() : 50);
        fastCheckBox.setSelected(Options.INSTANCE.isFastPanorama());
        dupLow.setEnabled(dupRadio.isSelected());
        dupHigh.setEnabled(dupRadio.isSelected());
        similarLow.setEnabled(similarRadio.isSelected());
        similarHigh.setEnabled(similarRadio.isSelected());
        dupSlider.setEnabled(dupRadio.isSelected());
        similarSlider.setEnabled(similarRadio.isSelected());
        // The fast check box belongs to the similarity side, so it follows similarRadio.
        fastCheckBox.setEnabled(similarRadio.isSelected());
    }
    
    /**
     * Adds cancel and then save. A root pane has one default button, so the second
     * setDefaultButton replaces the first and Enter activates save.
     */
    @Override
    protected void populateButtons(JPanel buttonPanel) {
        buttonPanel.add(cancelButton);
        getRootPane().setDefaultButton(cancelButton);

        buttonPanel.add(saveButton);
        getRootPane().setDefaultButton(saveButton);
    }

    /**
     * Save changes to options and save properties.
     */
    @Subscribe(value = "OK")
    public final void save() {
        // Only the active mode's slider is applied: duplicate mode passes its strength alone,
        // while similarity mode also passes the fast flag. For example, similarity at 30 with fast
        // checked calls applyNormalPreset(30, true).
        if (dupRadio.isSelected())
            Options.INSTANCE.applyDuplicatePreset(dupSlider.getValue());
        else
            Options.INSTANCE.applyNormalPreset(similarSlider.getValue(), fastCheckBox.isSelected());

        // Persisted after the preset is applied, so the stored properties carry the new values.
        Options.INSTANCE.saveProperties();
    }

    /**
     * Subscribed to both events, so OK saves and closes while Cancel only closes.
     */
    @Subscribe(value = {"OK", "Cancel"})
    public final void dismiss() {
        close();
    }

    /**
     * Modal, with a localized title. Field initialisers run right after the super call, so every
     * control exists before layoutDialog builds the content.
     */
    public QuickOptionsDialog(Frame owner) {
        super(owner, ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.Title"), true);

        setIconImage(AppIcons.INSTANCE.getChronoIconBuffered());

        layoutDialog();

        // Pairs each button with an event name and this dialog; the Subscribe annotations above
        // listen for the same names.
        ActionRegistry.Companion.register("Cancel", cancelButton, this);
        ActionRegistry.Companion.register("OK", saveButton, this);
    }

    private final OkButton saveButton = new OkButton(ValsaraMessages.INSTANCE.getMessage("AppOptionsDialog.SaveOptions"));
    private final CancelButton cancelButton = new CancelButton(null);

    private final JRadioButton dupRadio = new JRadioButton();
    private final JRadioButton similarRadio = new JRadioButton();

    private final JLabel dupLow = new JLabel(AppIcons.INSTANCE.getLowDuplicateIcon());
    private final JLabel dupHigh = new JLabel(AppIcons.INSTANCE.getHighDuplicateIcon());
    private final JLabel similarLow = new JLabel(AppIcons.INSTANCE.getLowSimilarityIcon());
    private final JLabel similarHigh = new JLabel(AppIcons.INSTANCE.getHighSimilarityIcon());

    private final JSlider dupSlider = new JSlider();
    private final JSlider similarSlider = new JSlider();
    private final JCheckBox fastCheckBox = new JCheckBox(ValsaraMessages.INSTANCE.getMessage("AppQuickOptions.FastPano"));

    private static final long serialVersionUID = 1L;

    /**
     * Set once when the class loads: the look and feel's AppLightBackground when it is a Color,
     * otherwise a fixed fallback color of RGB 110, 115, 125.
     */
    private static final Color lightBackground;

    static {
        Object value = UIManager.get("AppLightBackground");
        lightBackground = value instanceof Color ? (Color) value : new Color(110, 115, 125);
    }

    public static final QuickOptionsDialogCompanion Companion = new QuickOptionsDialogCompanion(null);

    /**
     * Static accessors that take the dialog as receiver give the mode listeners in this package
     * access to the private controls.
     */
    public static final JRadioButton getDupRadio(QuickOptionsDialog receiver) {
        return receiver.dupRadio;
    }

    public static final JSlider getDupSlider(QuickOptionsDialog receiver) {
        return receiver.dupSlider;
    }

    public static final JSlider getSimilarSlider(QuickOptionsDialog receiver) {
        return receiver.similarSlider;
    }

    public static final JCheckBox getFastCheckBox(QuickOptionsDialog receiver) {
        return receiver.fastCheckBox;
    }

    public static final JLabel getDupLow(QuickOptionsDialog receiver) {
        return receiver.dupLow;
    }

    public static final JLabel getDupHigh(QuickOptionsDialog receiver) {
        return receiver.dupHigh;
    }

    public static final JLabel getSimilarLow(QuickOptionsDialog receiver) {
        return receiver.similarLow;
    }

    public static final JLabel getSimilarHigh(QuickOptionsDialog receiver) {
        return receiver.similarHigh;
    }

    public static final JRadioButton getSimilarRadio(QuickOptionsDialog receiver) {
        return receiver.similarRadio;
    }
}
