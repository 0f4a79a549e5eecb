/*
 * Keeps the suspended state of BundleImageRenderer.renderThumbnail: bundle and image hold values
 * between suspensions, and label holds the resume point. invokeSuspend records the resumed value
 * and re-enters renderThumbnail with itself.
 */
package valsara.blender;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "GroupBlenderImpl.kt", l = 98, m = "getViewThumbnailTs", c = "valsara.model.blender.GroupBlenderImpl")
final class GetViewThumbnailContinuation extends ContinuationImpl {
    Object bundle;

    Object image;

    int label;

    Object result;

    final BundleImageRenderer outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit and keeps the low bits of label as they were.
        this.label |= Integer.MIN_VALUE;
        return this.outer.renderThumbnail(null, this);
    }

    GetViewThumbnailContinuation(BundleImageRenderer outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
