package valsara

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
}
