/*
 * Shows a borderless, application-modal picker with one button per known language code, and blocks
 * inside its constructor until the dialog is closed. The constructor builds a title label and a
 * scrollable column of buttons, one for each code found in the static names table. It then packs,
 * centres and shows the dialog. Each button's LanguageButtonListener stores its code through
 * setSelectedLanguage and disposes the dialog, which releases the blocked constructor. Callers
 * then read getSelectedLanguage.
 */
package app.language;

import kotlin.jvm.internal.Intrinsics;
import icons.LanguageIcons;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public final class LanguageDialog extends JDialog {
   public static final Companion Companion = new Companion(null);
   /**
    * Null until a language button is clicked.
    */
   private String selectedLanguage;
   private static final long serialVersionUID = 5466068192308665965L;
   /**
    * Display names keyed by code; a code missing here gets no button. "en" and "gb" both show as
    * English.
    */
   private static final TreeMap languageNames = new TreeMap();
   /**
    * Flag icons keyed by the same codes, filled in the static initializer below.
    */
   private static final TreeMap languageIcons;

   public final String getSelectedLanguage() {
      return this.selectedLanguage;
   }

   private final void addLanguageButton(String language, JPanel panel) {
      String title = (String)languageNames.get(language);
      // Unknown codes are skipped silently, so fewer buttons than arguments can appear.
      if(title != null) {
         Intrinsics.checkNotNullExpressionValue(title, "MESSAGES[lng] ?: return");
         JButton button = new JButton(title);
         GridBagConstraints c = new GridBagConstraints();
         c.anchor = GridBagConstraints.NORTH;
         c.weightx = 1.0D;
         c.fill = GridBagConstraints.HORIZONTAL;
         c.gridx = 0;
         // The row index equals the number of buttons already on the panel, which stacks them
         // top-down in argument order: the first gets row 0, the third row 2.
         c.gridy = panel.getComponentCount();
         panel.add(button, c);
         // A code with no icon entry gets a null icon and shows its text only.
         button.setIcon((Icon)languageIcons.get(language));
         button.setHorizontalAlignment(SwingConstants.LEFT);
         button.addActionListener(new LanguageButtonListener(this, language));
      }

   }

   public LanguageDialog(String ... languages) {
      // With no owner and application modality, other windows of the application get no input
      // while this one is showing.
      super(null, "Select your Language", Dialog.ModalityType.APPLICATION_MODAL);
      Intrinsics.checkNotNullParameter(languages, "languages");
      this.setUndecorated(true);
      Container contentPane = this.getContentPane();
      Intrinsics.checkNotNullExpressionValue(contentPane, "contentPane");
      contentPane.setLayout(new BorderLayout(5, 5));
      JPanel panel = new JPanel();
      panel.setBorder(new LineBorder(SystemColor.activeCaption,4));
      this.getContentPane().add(panel, "Center");
      panel.setLayout(new BorderLayout(0, 0));
      JLabel lbl = new JLabel("Please Select your language ", LanguageIcons.INSTANCE.getLanguageIcon(), SwingConstants.CENTER);
      lbl.setForeground(SystemColor.text);
      lbl.setOpaque(true);
      lbl.setBackground(SystemColor.activeCaption);
      lbl.setFont(new Font("Tahoma", Font.BOLD, 13));
      panel.add(lbl, "North");
      JPanel buttonPanel = new JPanel();
      JScrollPane scrollPane = new JScrollPane(buttonPanel);
      
      scrollPane.setBorder(null);
      scrollPane.setAlignmentY(0.0F);
      scrollPane.setAlignmentX(0.0F);
      panel.add(scrollPane, "Center");
      buttonPanel.setLayout(new GridBagLayout());

      for(String language : languages) {
         this.addLanguageButton(language, buttonPanel);
      }

      // Close requests from the window system are ignored, and the dialog has no decorations, so a
      // language button is the way to dismiss it.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.pack();
      this.setLocationRelativeTo(null);
      this.setResizable(false);
      // For a modal dialog this call blocks until the dialog is hidden or disposed, normally by a
      // button click, so the constructor returns after that.
      this.setVisible(true);
   }

   /**
    * Static setter that LanguageButtonListener uses to write the private field.
    */
   public static final void setSelectedLanguage(LanguageDialog dialog, String s) {
		dialog.selectedLanguage = s;
   }

   static {
	   // languageNames already exists from its field initializer, which runs before this block;
	   // the icons map is created here before either map is filled.
	   languageIcons = new TreeMap();
	   languageNames.put("en", "English");
	   languageNames.put("fr", "Français");
	   languageNames.put("gb", "English");
	   LanguageIcons ico = LanguageIcons.INSTANCE;
	   languageIcons.put("en", ico.getGbFlagIcon());
	   languageIcons.put("fr", ico.getFrFlagIcon());
	   languageIcons.put("gb", ico.getGbFlagIcon());
   }

   
}
