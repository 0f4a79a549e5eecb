/*
 * Holds the suspended state of ImageGroupModel.joinTs. invokeSuspend stores the value the
 * coroutine resumes with and re-enters joinTs with this object, which keeps label and the saved
 * data.
 */
package valsara.model;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "ImageGroupModel.kt", l = 284, m = "joinTs$Valsara", c = "valsara.model.ImageGroupModel")
final class ImageGroupJoinContinuation extends ContinuationImpl {
    Object result;
    int label;
    final ImageGroupModel imageGroupModel;
    Object savedData;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumption, so joinTs takes this object as its own state instead of
        // wrapping it as a caller's continuation.
        this.label |= Integer.MIN_VALUE;
        return this.imageGroupModel.joinTs(this);
    }

    ImageGroupJoinContinuation(ImageGroupModel imageGroupModel, Continuation completion) {
        super(completion);
        this.imageGroupModel = imageGroupModel;
    }
}
