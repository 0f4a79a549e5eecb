package valsara.model;

/**
 * Returns its argument unchanged.
 */
public final class PassThroughMapper {
    public final int identity(int value) {
        return value;
    }

    private PassThroughMapper() {
    }

    public PassThroughMapper(e.f.b.g_2 marker) {
        this();
    }
}
