package valsara.model.data

/**
 * Clears the invalidated flag of the bean.
 */
class BundleAdjustmentGroupViewJob(
    private val owner: PageImageCache
) {

    /**
     * Only resets the flag; no view is loaded or delivered.
     */
    suspend operator fun invoke() {
        owner.setInvalidated(false)
    }
}
