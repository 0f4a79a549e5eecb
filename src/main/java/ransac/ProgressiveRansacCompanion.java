/*
 * Stateless companion that ProgressiveRansac builds once for its static companion field.
 */
package ransac;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Companion of {@link ProgressiveRansac}.
 *
 */
public final class ProgressiveRansacCompanion
{
    /* construction */

    private ProgressiveRansacCompanion()
    {
    }

    /**
     * The marker is unused; the call only delegates to the private constructor.
     */
    public ProgressiveRansacCompanion(DefaultConstructorMarker marker)
    {
        this();
    }
}
