/*
 * Number field for doubles: it passes boxed bounds, a length limit and a DoubleNumberFormat built
 * from the pattern to RangeNumberField, and converts values between double and Number on the way
 * in and out.
 */
package gui.control.form;

public final class DoubleRangeNumberField extends RangeNumberField {

    public final double getDoubleValue() throws java.lang.Throwable {
        return getValue().doubleValue();
    }

    public final void setDoubleValue(double value) {
        setValue((Number) Double.valueOf(value));
    }

    public DoubleRangeNumberField(double minValue, double maxValue, int max_length, String pattern, String label, String tooltip) {
        super((Number) Double.valueOf(minValue), (Number) Double.valueOf(maxValue), max_length, new DoubleNumberFormat(pattern), label, tooltip);
    }

    public DoubleRangeNumberField(double minValue, double maxValue, int max_length) {
        // The default pattern shows at most two fraction digits, with no label or tooltip.
        this(minValue, maxValue, max_length, "###.##", null, null);
    }

    /**
     * Commits the text and returns the value as a double.
     */
    @Override
    public Double normalizeText() {
        // Whatever Number the base class returns is narrowed to a Double through doubleValue.
        return Double.valueOf(super.normalizeText().doubleValue());
    }

    private static final long serialVersionUID = 1L;
    private static final double MIN_VALUE;
    private static final double MAX_VALUE;
    public static final DoubleFieldCompanion Companion = new DoubleFieldCompanion(null);

    static {
        MIN_VALUE = Double.NEGATIVE_INFINITY;
        MAX_VALUE = Double.POSITIVE_INFINITY;
    }
}
