/*
 * Keeps the suspended state of BundleImageRenderer.run: bundle and view hold values between
 * suspensions, and label holds the resume point. invokeSuspend stores the resumed value and
 * re-enters run with itself.
 */
package valsara.blender;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "GroupBlenderImpl.kt", l = {84, 85, 86, 87}, m = "getViewTs$suspendImpl", c = "valsara.model.blender.GroupBlenderImpl")
final class GetViewContinuation extends ContinuationImpl {
    Object bundle;

    int label;

    Object result;

    Object view;

    final BundleImageRenderer outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit changes; the low bits of label keep the resume point.
        this.label |= Integer.MIN_VALUE;
        return this.outer.run(null, this);
    }

    GetViewContinuation(BundleImageRenderer outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
