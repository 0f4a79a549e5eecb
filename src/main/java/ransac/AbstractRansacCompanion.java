/*
 * Stateless companion that AbstractRansac builds once for its static companion field.
 */
package ransac;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Companion of {@link AbstractRansac}.
 *
 */
public final class AbstractRansacCompanion
{
    /* construction */

    private AbstractRansacCompanion()
    {
    }

    /**
     * The marker is unused, so null is accepted.
     */
    public AbstractRansacCompanion(DefaultConstructorMarker marker)
    {
        this();
    }
}
