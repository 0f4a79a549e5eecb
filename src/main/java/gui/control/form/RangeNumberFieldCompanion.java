package gui.control.form;

/**
 * Holds no state; it exists only as the static companion holder.
 */
public final class RangeNumberFieldCompanion {
    private RangeNumberFieldCompanion() {
    }

    public RangeNumberFieldCompanion(e.f.b.g_2 marker) {
        this();
    }
}
