/*
 * Adds one to the shared digest counter and shows it as count, processed and integer percent, e.g.
 * 25 of 200 gives "25 / 200 (12%)".
 */
package valsara

/**
 * @param actions digest listener object
 */
internal class DigestProgressCoroutine(private val actions: DigestListener)
{
    fun invokeSuspend()
    {
        val count = actions.doneCounter.incrementAndGet()
        ImageScanApp.getView(actions.app).setFileCount("" + count + " / " + actions.processed + " (" + count * 100 / actions.processed + "%)")
        ImageScanApp.getView(actions.app).setProgressValue(count)
        actions.updateRemainingTime(count, 0, actions.startTime, 0L)
    }
}
