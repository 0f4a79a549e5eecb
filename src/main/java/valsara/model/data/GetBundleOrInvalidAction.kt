/*
 * Obtains the group's cache through ensureLoaded and puts it in the shared holder. Only when that
 * cache is open does it switch to the Main dispatcher and run the block on it through
 * GetBundleOrInvalidInnerAction.
 */
package valsara.model.data

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class GetBundleOrInvalidAction(
    private val group: GroupBean,
    val bundleHolder: Ref.ObjectRef<PageImageCache>,
    val block: suspend PageImageCache.() -> Unit
){

    suspend operator fun invoke(scope: CoroutineScope) {
        val bundle = group.ensureLoaded()
        bundleHolder.element = bundle
        // A closed cache skips the block, but the holder still keeps it for the caller.
        if (bundleHolder.element.isOpen) {
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                GetBundleOrInvalidInnerAction(this@GetBundleOrInvalidAction).invoke(this)
            }
    }
}
}
