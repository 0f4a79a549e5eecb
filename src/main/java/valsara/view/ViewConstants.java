package valsara.view;

public final class ViewConstants
{
    /**
     * Only reachable through the marker constructor below.
     */
    private ViewConstants() {
    }

    /**
     * The marker argument is never read.
     */
    public ViewConstants(e.f.b.g_2 marker) {
        this();
    }
}
