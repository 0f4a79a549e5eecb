package gui.control.form;
import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Formatting and, unless a subclass overrides it, parsing go through a DecimalFormat built from the pattern.
 */
public abstract class NumberFormatBase {

    public String format(Number value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Every value is formatted as a double, so integer fields use the same path.
        return formatter.format(value.doubleValue());
    }

    /**
     * Parses with the pattern's DecimalFormat; subclasses may parse more strictly.
     */
    public Number parse(String edit) throws ParseException {
        Intrinsics.checkNotNullParameter(edit, "edit");
        return formatter.parse(edit);
    }

    public NumberFormatBase(String txt) {
        Intrinsics.checkNotNullParameter(txt, "pattern");
        formatter = new DecimalFormat(txt, RangeNumberField.getSymbols());
    }

    private final DecimalFormat formatter;
}
