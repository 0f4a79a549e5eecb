/*
 * Parses text strictly with Double.parseDouble instead of the base class's DecimalFormat, which
 * still does the formatting; text that parseDouble rejects, such as "12,5" or "", becomes a
 * ParseException at offset 0.
 */
package gui.control.form;
import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;

final class DoubleNumberFormat extends NumberFormatBase {
    @Override
    public Number parse(String edit) {
        Intrinsics.checkNotNullParameter(edit, "edit");
        double value;
        try {
            value = Double.parseDouble(edit);
        } catch (NumberFormatException e2) {
            throw sneakyThrow(new ParseException("Format.parseObject(String) failed", 0));
        }
        return Double.valueOf(value);
    }

    public DoubleNumberFormat(String txt) {
        super(txt);
        Intrinsics.checkNotNullParameter(txt, "txt");
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure lets the ParseException escape undeclared; the return type only lets callers
        // write throw, and the method never returns.
        throw (T) thrown;
    }
}
