/*
 * A dialog that shows a Picture's file path in an etched panel across the top, with a scrollable
 * FileInfoTable below it and a single close button. The constructor stores the picture and builds
 * the button before it calls layoutDialog, because populateContent and populateButtons read both
 * fields. The button is then registered under the action "OK". That action is dispatched to onOk,
 * which closes the dialog.
 */
package valsara.view.imageinfo;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bundles.ValsaraMessages;
import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;
import gui.control.button.OkButton;
import gui.dialog.DialogBase;
import icons.AppIcons;
import valsara.model.data.Picture;

/**
 * @see javax.swing.JDialog
 */
public final class ImageInfoDialog extends DialogBase {

   private final OkButton closeButton;
   private final Picture fileImageBean;

   /**
    * The logger uses a fixed name rather than the class, so its output appears under
    * "ShowInfoDialog".
    */
   private static final Logger logger = LoggerFactory.getLogger("ShowInfoDialog");
   private static final long serialVersionUID = 7963415040857010281L;



   /**
    * Contents are:
    * <dl>
    * <dt>File
    * <dd>image file
    * <dt>...
    * </dl>
    * 
    * {@inheritDoc}
    * 
    * @see javax.swing.JDialog
    */
   @Override
   protected void populateContent(JPanel contentPanel) {
      final JPanel filePanel = new JPanel();
      filePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      contentPanel.add(filePanel, BorderLayout.NORTH);
      filePanel.setLayout(new BorderLayout(0, 0));
      final JLabel fileLabel = new JLabel(ValsaraMessages.INSTANCE.getMessage("ShowInfoDialog.FileLabel"));
      filePanel.add(fileLabel, BorderLayout.WEST);

      // The label shows the file's toString form, so getFile must not return null.
      final JLabel file = new JLabel(fileImageBean.getFile().toString());
      filePanel.add(file);
      final FileInfoTable table = new FileInfoTable(fileImageBean);
      final JScrollPane scrollPane = new JScrollPane(table);
      contentPanel.add(scrollPane, BorderLayout.CENTER);
      // Stretching the table to the viewport height fills the whole scroll area, even when the
      // table has only a few rows.
      table.setFillsViewportHeight(true);
   }



   /**
    * Just a close button.
    * 
    * @see javax.swing.JPanel
    */
   @Override
   protected void populateButtons(JPanel buttonPanel) {
      buttonPanel.add(closeButton);
      // Making the close button the default button lets Enter close the dialog.
      getRootPane().setDefaultButton(closeButton);
   }



   /**
    * This method runs when the "OK" action registered in the constructor fires.
    */
   @Subscribe(value = "OK")
   public void onOk() {
      close();
   }



   /**
    * @see javax.swing.JDialog
    */
   public ImageInfoDialog(Frame parent, Picture fileImageBean) {
      super(parent, ValsaraMessages.INSTANCE.getMessage("ShowInfoDialog.Title"), true);

      this.fileImageBean = fileImageBean;

      setIconImage(AppIcons.INSTANCE.getInfoIconBuffered());

      this.closeButton = new OkButton(ValsaraMessages.INSTANCE.getMessage("ShowInfoDialog.CloseButtonHint"));

      layoutDialog();


      // This registration has to come after the button exists, and it binds the button's clicks to
      // onOk.
      ActionRegistry.Companion.register("OK", closeButton, this);
   }



   public static final Logger getLogger() {
      return logger;
   }

   /**
    * A shared holder instance. Its class has no members other than its constructors.
    */
   public static final ImageInfoDialogCompanion Companion = new ImageInfoDialogCompanion(null);
}
