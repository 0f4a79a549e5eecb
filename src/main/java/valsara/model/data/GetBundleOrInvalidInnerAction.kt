/*
 * Runs the parent action's block on whatever cache the parent's holder contains at call time.
 */
package valsara.model.data

import kotlinx.coroutines.CoroutineScope

internal class GetBundleOrInvalidInnerAction(private val parent: GetBundleOrInvalidAction) {
    suspend operator fun invoke(scope: CoroutineScope) {
        parent.block(parent.bundleHolder.element)
    }
}
