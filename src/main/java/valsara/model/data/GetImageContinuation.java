/*
 * Keeps the suspended state of Picture.loadImage: the receiver and the three value fields hold
 * data between suspensions, and label holds the resume point. invokeSuspend stores the resumed
 * value and re-enters loadImage with itself.
 */
package valsara.model.data;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "ImageBean.kt", l = {570, 587, 606, 608}, m = "getImageTs", c = "valsara.model.data.ImageBean")
final class GetImageContinuation extends ContinuationImpl {
    Object receiver;

    Object firstValue;

    Object secondValue;

    Object thirdValue;

    int label;

    Object result;

    final Picture outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit of label.
        this.label = (this.label | Integer.MIN_VALUE);
        return this.outer.loadImage(this);
    }

    GetImageContinuation(Picture outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
