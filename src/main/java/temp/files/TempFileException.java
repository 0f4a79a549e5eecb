/*
 * Checked exception for temporary-file failures, built either without a cause or around a non-null
 * cause.
 */
package temp.files;
import kotlin.jvm.internal.Intrinsics;

public final class TempFileException extends java.lang.Exception {

    public TempFileException() {
    }

    public TempFileException(java.lang.Throwable cause) {
        super(cause);
        // A null cause is rejected only after super has run.
        Intrinsics.checkNotNullParameter(cause, "cause");
    }

    private static final long serialVersionUID = -1381472839123277695L;
    public static final TempFileExceptionCompanion Companion = new TempFileExceptionCompanion(null);
}
