/*
 * Adds one to the shared match counter and shows it with an integer percent, e.g. 3 of 40 gives "3
 * / 40 (7%)"; the progress value adds the digest count.
 */
package valsara

/**
 * @param actions match listener object
 */
internal class MatchProgressCoroutine(private val actions: MatchListener) {
    fun invokeSuspend() {
        val count = actions.doneCounter.incrementAndGet()
        ImageScanApp.getView(actions.app).setMatchCount("" + count + " / " + actions.total + " (" + count * 100 / actions.total + "%)")
        ImageScanApp.getView(actions.app).setProgressValue(actions.processed + count)
        actions.updateRemainingTime(actions.processed, count, MatchListener.getDigestStartTime(actions), actions.startTime)
    }
}
