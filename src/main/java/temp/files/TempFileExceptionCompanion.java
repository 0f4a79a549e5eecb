package temp.files;

import e.f.b.g_2;

/**
 * Holds no state; it exists only as the static companion holder.
 */
public final class TempFileExceptionCompanion {
    private TempFileExceptionCompanion() {
    }

    public TempFileExceptionCompanion(g_2 marker) {
        this();
    }
}
