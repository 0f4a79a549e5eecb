/*
 * Keeps the suspended state of Picture.loadThumbnail: receiver and firstValue hold data between
 * suspensions, and label holds the resume point. invokeSuspend stores the resumed value and
 * re-enters loadThumbnail with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "ImageBean.kt", l = {529, 543, 545}, m = "getThumbnailTs", c = "valsara.model.data.ImageBean")
final class GetThumbnailContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    int label;

    Object result;

    final Picture outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit changes; the low bits are kept.
        this.label = (this.label | Integer.MIN_VALUE);
        return this.outer.loadThumbnail(this);
    }

    GetThumbnailContinuation(Picture outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
