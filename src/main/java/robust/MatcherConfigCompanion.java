package robust;

import e.f.b.g_2;

/**
 * Carries no state; the marker argument is ignored.
 */
public final class MatcherConfigCompanion {
    private MatcherConfigCompanion() {}

    public MatcherConfigCompanion(g_2 marker) {
        this();
    }
}
