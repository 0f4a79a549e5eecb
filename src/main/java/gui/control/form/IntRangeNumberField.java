/*
 * Number field for ints: it passes boxed bounds, a length limit and an IntNumberFormat built from
 * the pattern to RangeNumberField, and converts values between int and Number.
 */
package gui.control.form;

public final class IntRangeNumberField extends RangeNumberField {

    public final int getIntValue() throws java.lang.Throwable {
        return getValue().intValue();
    }

    public final void setIntValue(int value) {
        setValue((Number) Integer.valueOf(value));
    }

    public IntRangeNumberField(int minValue, int maxValue, int max_length, String pattern, String label, String tooltip) {
        super((Number) Integer.valueOf(minValue), (Number) Integer.valueOf(maxValue), max_length, new IntNumberFormat(pattern), label, tooltip);
    }

    public IntRangeNumberField(int minValue, int maxValue, int max_length) {
        // The default pattern "###" formats without fraction digits, with no label or tooltip.
        this(minValue, maxValue, max_length, "###", null, null);
    }

    /**
     * Commits the text and returns the value as an int.
     */
    @Override
    public Integer normalizeText() {
        // Whatever Number the base class returns is narrowed to an Integer through intValue.
        return Integer.valueOf(super.normalizeText().intValue());
    }

    private static final long serialVersionUID = 1L;
    private static final int MIN_VALUE = Integer.MIN_VALUE;
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    public static final IntFieldCompanion Companion = new IntFieldCompanion(null);
}
