package valsara

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * @param app this application handle
 * @param directory file directory
 */
internal class DirectorySearchCoroutine(private val app: ImageScanApp, private val directory: String) {
    /**
     * Shows the directory being searched in the digest status text.
     */
    fun invokeSuspend() {
        ImageScanApp.getView(app).setFileCount(directory)
    }

    /** Runs [invokeSuspend] on the Swing thread. */
    fun launch(): Job = GlobalScope.launch(Dispatchers.Main) { invokeSuspend() }
}
