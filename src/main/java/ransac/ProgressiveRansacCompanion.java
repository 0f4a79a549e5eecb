package ransac;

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
     * The marker argument is not used; it only forwards to the private constructor.
     */
    public ProgressiveRansacCompanion(e.f.b.g_2 marker)
    {
        this();
    }
}
