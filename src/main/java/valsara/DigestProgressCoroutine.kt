package valsara

/**
 * @param actions digest listener object
 */
internal class DigestProgressCoroutine(private val actions: DigestListener)
{
    fun invokeSuspend()
    {
        val count = actions.counter.incrementAndGet()
        // Integer percentage, e.g. 7 of 20 gives 35%; a total of zero would throw.
        getView(actions.app).setDigestText("" + count + " / " + actions.total + " (" + count * 100 / actions.total + "%)")
        getView(actions.app).setProgress(count)
        actions.onDigestProgress(count, 0, actions.startTime(), 0L)
    }
}
