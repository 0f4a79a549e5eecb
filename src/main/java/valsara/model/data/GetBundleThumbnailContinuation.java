/*
 * Keeps the suspended state of PageImageCache.loadThumbnail: receiver, firstValue and secondValue
 * hold values between suspensions, and label holds the resume point. invokeSuspend records the
 * resumed value and re-enters loadThumbnail with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "BundleAdjustmentBean.kt", l = {294, 300, 301}, m = "getThumbnailTs", c = "valsara.model.data.BundleAdjustmentBean")
final class GetBundleThumbnailContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    Object secondValue;

    int label;

    Object result;

    final PageImageCache outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set; the low bits of label are kept.
        this.label = (this.label | Integer.MIN_VALUE);
        return this.outer.loadThumbnail(this);
    }

    GetBundleThumbnailContinuation(PageImageCache outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
