/*
 * Opens the options dialog on a throwaway home folder and checks, on the Swing event thread, that
 * each widget shows what Options holds, that the JPEG field reports bad input, and that edits
 * followed by Cancel leave Options as it was. Widgets are found by walking the content pane in
 * component order, so the number fields and radio buttons are addressed by their position in that
 * walk. Everything runs inside one invokeAndWait, so a failed assertion comes back from that call
 * and fails the test.
 */
package valsara.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valsara.view.AppWindowTestDriver.all;

import java.awt.Component;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import gui.control.button.CancelButton;
import gui.control.form.RangeNumberField;
import valsara.conf.Options;

/**
 * The Options dialog (opened by the main window's Options button) shows the stored values on every
 * card, marks bad values, and Cancel changes nothing. Storing on OK: {@link AppWindowJobsTest}.
 */
public class AppWindowOptionsTest {

    @Test
    public void everyCardShowsTheStoredValuesAndCancelKeepsThem() throws Exception {
        // Points user.home at a new empty temporary folder before Options or the dialog is first
        // used in this test.
        System.setProperty("user.home", Files.createTempDirectory("valsara-home").toString());
        SwingUtilities.invokeAndWait(() -> {
            JFrame owner = new JFrame();
            AppOptionsDialog dialog = new AppOptionsDialog(owner);
            List<RangeNumberField> fields = new ArrayList<>();
            List<JRadioButton> radios = new ArrayList<>();
            JCheckBox keepMeta = null;
            JTextField suffix = null;
            // The walk is depth-first in component order, and the field and radio indices used
            // below depend on that order.
            for (Component c : all(dialog.getContentPane())) {
                if (c instanceof RangeNumberField f) fields.add(f);
                else if (c instanceof JTextField t) suffix = t;
                if (c instanceof JRadioButton r) radios.add(r);
                if (c instanceof JCheckBox b && !(c instanceof JRadioButton)) keepMeta = b;
            }
            // Listed in the order the number fields appear, so stored[i] pairs with fields.get(i);
            // index 13, the JPEG quality, is used again below.
            double[] stored = {Options.INSTANCE.getImageThumbnailWidth(), Options.INSTANCE.getImageThumbnailHeight(),
                Options.INSTANCE.getGroupThumbnailWidth(), Options.INSTANCE.getGroupThumbnailHeight(),
                Options.INSTANCE.getNbThreadsDigest(), Options.INSTANCE.getSampleSize(), Options.INSTANCE.getOctaves(),
                Options.INSTANCE.getDigestThreshold(), Options.INSTANCE.getNbThreadsMatching(),
                Options.INSTANCE.getDescriptorSearchDistanceRadius(), Options.INSTANCE.getDescriptorSearchDepthFactor(),
                Options.INSTANCE.getModelThreshold(), Options.INSTANCE.getPanoramaMaxSize(),
                Options.INSTANCE.getJpegQuality()};
            assertEquals(stored.length, fields.size());
            for (int i = 0; i < stored.length; i++) {
                // Parsed and compared within 0.01, so a field showing 5 for a stored 5.0 still
                // matches.
                assertEquals("field " + i, stored[i], Double.parseDouble(fields.get(i).getText()), 0.01);
            }
            // language, mode, blending and panorama size radios in pairs
            boolean fr = "fr".equals(Options.INSTANCE.getLocale().getLanguage());
            assertEquals(!fr, radios.get(0).isSelected());
            assertEquals(fr, radios.get(1).isSelected());
            // After the language pair, only the first button of each pair is checked; it is
            // selected exactly when the option is true.
            assertEquals(Options.INSTANCE.isDuplicateMode(), radios.get(2).isSelected());
            assertEquals(Options.INSTANCE.isFeatherBlending(), radios.get(4).isSelected());
            assertEquals(Options.INSTANCE.isFullSizePanorama(), radios.get(6).isSelected());
            assertEquals(Options.INSTANCE.isSaveMetaData(), keepMeta.isSelected());
            assertEquals(Options.INSTANCE.getPanoramaName(), suffix.getText());

            // bad values are marked: red for text that is no number, orange for one out of range
            RangeNumberField jpeg = fields.get(13);
            jpeg.setText("abc");
            assertFalse(jpeg.isValidInput());
            jpeg.setText("5");
            assertTrue(jpeg.isValidInput());
            assertTrue(jpeg.isOutOfRange());

            // normalizeText commits the typed 64 the way focus loss does, so the width is a real
            // pending change when Cancel is pressed.
            fields.get(0).setText("64");
            fields.get(0).normalizeText();
            radios.get(fr ? 0 : 1).setSelected(true);
            // Picks the other mode button: with duplicate mode on it selects index 3, otherwise
            // index 2.
            radios.get(Options.INSTANCE.isDuplicateMode() ? 3 : 2).setSelected(true);
            suffix.setText("-changed");
            for (Component c : all(dialog.getContentPane())) {
                if (c instanceof CancelButton b) b.doClick();
            }
            assertFalse(dialog.isDisplayable());
            assertEquals(stored[0], Options.INSTANCE.getImageThumbnailWidth(), 0);
            assertEquals(fr, "fr".equals(Options.INSTANCE.getLocale().getLanguage()));
            // Radio 2 shows the flipped mode while Options keeps the old one: with duplicate mode
            // true, radio 3 was selected, so radio 2 reads false, and !true is false too.
            assertEquals(radios.get(2).isSelected(), !Options.INSTANCE.isDuplicateMode());
            assertEquals(stored[13], Options.INSTANCE.getJpegQuality(), 0);
            assertFalse("-changed".equals(Options.INSTANCE.getPanoramaName()));
            owner.dispose();
        });
    }
}
