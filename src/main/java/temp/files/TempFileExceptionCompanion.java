/*
 * Holder with no fields or methods; the public constructor ignores its marker argument and calls
 * the private one.
 */
package temp.files;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TempFileExceptionCompanion {
    private TempFileExceptionCompanion() {
    }

    public TempFileExceptionCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
