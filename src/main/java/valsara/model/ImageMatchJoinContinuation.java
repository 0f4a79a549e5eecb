/*
 * Holds the suspended state of ImageMatchModel.joinT. invokeSuspend stores the value the coroutine
 * resumes with and re-enters joinT with this object, which keeps label and the saved data.
 */
package valsara.model;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "ImageMatchModel.kt", l = 362, m = "joinT$Valsara", c = "valsara.model.ImageMatchModel")
final class ImageMatchJoinContinuation extends ContinuationImpl {
    Object result;
    int label;
    final ImageMatchModel imageMatchModel;
    Object savedData;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumption, so joinT reuses this object's state rather than
        // treating it as a new caller's continuation.
        this.label |= Integer.MIN_VALUE;
        return this.imageMatchModel.joinT(this);
    }

    ImageMatchJoinContinuation(ImageMatchModel imageMatchModel, Continuation completion) {
        super(completion);
        this.imageMatchModel = imageMatchModel;
    }
}
