package ransac;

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
     * The marker argument is not used; it only forwards to the private constructor.
     */
    public AbstractRansacCompanion(e.f.b.g_2 marker)
    {
        this();
    }
}
