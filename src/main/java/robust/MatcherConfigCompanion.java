/*
 * Stateless holder whose public constructor only delegates to the private one.
 */
package robust;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MatcherConfigCompanion {
    private MatcherConfigCompanion() {}

    public MatcherConfigCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
