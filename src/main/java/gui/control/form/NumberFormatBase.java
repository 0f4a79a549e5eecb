package gui.control.form;
import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;

/**
 * Formatting goes through a DecimalFormat built from the pattern; parsing is left to subclasses.
 */
abstract class NumberFormatBase {

    public final String format(Number value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Every value is formatted as a double, so integer fields use the same path.
        return formatter.format(value.doubleValue());
    }

    public abstract Number parse(String edit);

    public NumberFormatBase(String txt) {
        Intrinsics.checkNotNullParameter(txt, "pattern");
        formatter = new DecimalFormat(txt, RangeNumberField.getSymbols());
    }

    private final DecimalFormat formatter;
}
