package valsara.view;

public final class ViewDefaults
{
    /**
     * Only reachable through the marker constructor below.
     */
    private ViewDefaults() {
    }

    /**
     * The marker argument is never read.
     */
    public ViewDefaults(e.f.b.g_2 marker) {
        this();
    }
}
