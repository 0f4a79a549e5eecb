package valsara.model.data;

/**
 * Cannot be built directly; the public constructor only forwards to the private one.
 */
public final class NoInstances {
    private NoInstances() {
    }

    public NoInstances(e.f.b.g_2 marker) {
        this();
    }
}
