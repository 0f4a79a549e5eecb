package gui.lookandfeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.util.Properties;

import javax.swing.UIManager;

import org.junit.Test;

/**
 * The colours of Nimbus.properties go into the look and feel; a value that is no colour is skipped.
 */
public class LookAndFeelManagerTest {

    @Test
    public void colourValuesArePutAndOthersSkipped() {
        Properties props = new Properties();
        props.setProperty("TestAppColor", "Color(12,34,56)");
        props.setProperty("TestAppNoColor", "blue");
        LookAndFeelManager.INSTANCE.loadColors(props);
        assertEquals(new Color(12, 34, 56), UIManager.get("TestAppColor"));
        // A value not written as Color(r,g,b) is not put at all, so the key stays unset.
        assertNull(UIManager.get("TestAppNoColor"));
    }
}
