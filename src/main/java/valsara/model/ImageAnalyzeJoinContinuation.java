/*
 * Holds the suspended state of ImageAnalyzeModel.joinTs. invokeSuspend stores the value the
 * coroutine resumes with and re-enters joinTs with this object, which keeps label and the saved
 * data.
 */
package valsara.model;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "ImageAnalyzeModel.kt", l = 174, m = "joinTs$Valsara", c = "valsara.model.ImageAnalyzeModel")
final class ImageAnalyzeJoinContinuation extends ContinuationImpl {
    Object result;
    int label;
    final ImageAnalyzeModel imageAnalyzeModel;
    Object savedData;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this as a resumption, so joinTs reuses this object's state
        // instead of treating it as a caller's continuation.
        this.label |= Integer.MIN_VALUE;
        return this.imageAnalyzeModel.joinTs(this);
    }

    ImageAnalyzeJoinContinuation(ImageAnalyzeModel imageAnalyzeModel, Continuation completion) {
        super(completion);
        this.imageAnalyzeModel = imageAnalyzeModel;
    }
}
