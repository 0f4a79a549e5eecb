/*
 * Carries the state of an ImageAnalyzeModel suspend method between suspensions. On each resumption
 * invokeSuspend records the delivered value, flags the call and re-enters digestImage with this
 * object, which holds label and every saved local.
 */
package valsara.model;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Resumption state for digestImage. Fields keep the images, index, scale and digest
 * across suspensions.
 */
@DebugMetadata(f = "ImageAnalyzeModel.kt", l = 126, m = "performsImageDigestTs", c = "valsara.model.ImageAnalyzeModel")
final class ImageAnalyzeDigestContinuation extends ContinuationImpl {
    Object result;
    int label;
    final ImageAnalyzeModel imageAnalyzeModel;
    Object firstImage;
    Object secondImage;
    Object context;
    Object savedData;
    int savedIndex;
    int savedScale;
    float savedDigest;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // With the sign bit set, digestImage can tell that this object is its own resumed state
        // rather than a caller's continuation, and so continues from label instead of starting
        // over.
        this.label |= Integer.MIN_VALUE;
        return this.imageAnalyzeModel.digestImage(null, null, this);
    }

    ImageAnalyzeDigestContinuation(ImageAnalyzeModel imageAnalyzeModel, Continuation completion) {
        super(completion);
        this.imageAnalyzeModel = imageAnalyzeModel;
    }
}
