/*
 * Parses text strictly with Integer.parseInt instead of the base class's DecimalFormat, which
 * still does the formatting; text such as "3.5", "" or a value outside int range becomes a
 * ParseException at offset 0.
 */
package gui.control.form;
import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;

final class IntNumberFormat extends NumberFormatBase {
    @Override
    public Number parse(String edit) {
        Intrinsics.checkNotNullParameter(edit, "edit");
        int value;
        try {
            value = Integer.parseInt(edit);
        } catch (NumberFormatException e2) {
            throw sneakyThrow(new ParseException("Format.parseObject(String) failed", 0));
        }
        return Integer.valueOf(value);
    }

    public IntNumberFormat(String txt) {
        super(txt);
        Intrinsics.checkNotNullParameter(txt, "txt");
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure lets the ParseException escape undeclared; the method never returns.
        throw (T) thrown;
    }
}
