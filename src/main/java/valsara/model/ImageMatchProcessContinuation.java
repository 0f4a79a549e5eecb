/*
 * Carries ImageMatchModel.verifyPair across suspension points. invokeSuspend records the delivered
 * value, marks the call as a resumption and re-enters verifyPair with this object, so both
 * pictures, the configuration and the saved values come back from its fields.
 */
package valsara.model;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import valsara.conf.ConfigurationBean;
import valsara.model.data.Picture;

/**
 * Resumption state for verifyPair. Fields keep the image pair, context and scale across
 * suspensions.
 */
@DebugMetadata(f = "ImageMatchModel.kt", l = 331, m = "verifyPair", c = "valsara.model.ImageMatchModel")
final class ImageMatchProcessContinuation extends ContinuationImpl {

    Object result;
    int label;
    final ImageMatchModel imageMatchModel;
    Object firstImage;
    Object secondImage;
    Object context;
    Object savedData;
    Object savedIndex;
    float scale;
    int savedState;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit is how verifyPair tells that it is being resumed with its own
        // state, not called anew with a caller's continuation.
        this.label |= Integer.MIN_VALUE;
        return this.imageMatchModel.verifyPair((Picture) null, (Picture) null, (ConfigurationBean) null, (Continuation) this);
    }

    ImageMatchProcessContinuation(ImageMatchModel imageMatchModel, Continuation completion) {
        super(completion);
        this.imageMatchModel = imageMatchModel;
    }
}
