/*
 * Keeps the suspended state of PageImageCache.loadPageImage: the four object fields and the flags
 * visible and ready hold values between suspensions, and label holds the resume point.
 * invokeSuspend stores the resumed value and re-enters loadPageImage with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "BundleAdjustmentBean.kt", l = {221, 227, 238}, m = "buildGroupViewTs", c = "valsara.model.data.BundleAdjustmentBean")
final class BuildGroupViewContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    Object secondValue;

    Object thirdValue;

    Object fourthValue;

    int label;

    Object result;

    final PageImageCache outer;

    boolean visible;
    boolean ready;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit and keeps the low bits that hold the resume point.
        this.label = (this.label | Integer.MIN_VALUE);
        return this.outer.loadPageImage(false, false, null, this);
    }

    BuildGroupViewContinuation(PageImageCache outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
