package valsara

/**
 * @param actions match listener object
 */
internal class MatchProgressCoroutine(private val actions: MatchListener) {
    fun invokeSuspend() {
        val count = actions.counter.incrementAndGet()
        // Integer percentage over the match total only; a total of zero would throw.
        getView(actions.app2).setMatchText ("" + count + " / " + actions.totalMatches + " (" + count * 100 / actions.totalMatches + "%)")
        // The bar continues past the digest phase, so its position is digest count plus match
        // count.
        getView(actions.app2).setProgress(actions.digestCount() + count)
        actions.onMatchProgress(actions.digestCount(), count, actions.getDigestStartTime(), actions.startTime())
    }
}
