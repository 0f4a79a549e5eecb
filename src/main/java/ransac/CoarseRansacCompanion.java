/*
 * Stateless companion that CoarseRansac builds once for its static companion field.
 */
package ransac;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Companion of {@link CoarseRansac}.
 *
 */
public final class CoarseRansacCompanion
{
    /* construction */

    private CoarseRansacCompanion()
    {
    }

    /**
     * The marker is unused, so null is accepted.
     */
    public CoarseRansacCompanion(DefaultConstructorMarker marker)
    {
        this();
    }
}
