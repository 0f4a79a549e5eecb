package ransac;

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
     * The marker argument is not used; it only forwards to the private constructor.
     */
    public CoarseRansacCompanion(e.f.b.g_2 marker)
    {
        this();
    }
}
