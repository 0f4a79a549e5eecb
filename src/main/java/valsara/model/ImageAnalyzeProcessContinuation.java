/*
 * Carries an ImageAnalyzeModel suspend computation between suspensions. Each resumption stores the
 * delivered value in result, flags the call and re-enters analyzeImage with this object, so the
 * saved images, context and numbers come back from its fields, not from the arguments.
 */
package valsara.model;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Resumption state for analyzeImage. Fields keep the width, height and scale across suspensions.
 */
@DebugMetadata(f = "ImageAnalyzeModel.kt", l = 155, m = "processImageTs", c = "valsara.model.ImageAnalyzeModel")
final class ImageAnalyzeProcessContinuation extends ContinuationImpl {
    Object result;
    int label;
    final ImageAnalyzeModel imageAnalyzeModel;
    Object firstImage;
    Object secondImage;
    Object context;
    int savedWidth;
    int savedHeight;
    float savedScale;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit lets analyzeImage recognise its own resumed state and continue from label
        // rather than start a new run.
        this.label |= Integer.MIN_VALUE;
        return this.imageAnalyzeModel.analyzeImage(null, 0, 0, 0.0f, this);
    }

    ImageAnalyzeProcessContinuation(ImageAnalyzeModel imageAnalyzeModel, Continuation completion) {
        super(completion);
        this.imageAnalyzeModel = imageAnalyzeModel;
    }
}
