package gui.control.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * What an option field stores when its text is committed: out of range is brought back to the
 * nearest bound, text that is no number keeps the last value.
 */
public class RangeNumberFieldTest {

    @Test
    public void committingClampsToTheRangeAndKeepsTheLastGoodValue() {
        // Range 32..256.
        IntRangeNumberField field = new IntRangeNumberField(32, 256, 4);
        field.setIntValue(150);
        field.setText("999");
        assertTrue(field.isOutOfRange());
        assertEquals(Integer.valueOf(256), field.normalizeText());
        assertEquals("256", field.getText());
        field.setText("12x");
        assertFalse(field.isValidInput());
        // Unparsable text keeps the last committed value, 256, not the earlier 150.
        assertEquals(Integer.valueOf(256), field.normalizeText());

        DoubleRangeNumberField quality = new DoubleRangeNumberField(0.1, 1.0, 5);
        quality.setText("0.05");
        // 0.05 is below the minimum and is raised to 0.1.
        assertEquals(0.1, quality.normalizeText(), 0);
    }
}
