package valsara.model;

/**
 * Resumption state for processImageTs. Fields keep the width, height and scale across suspensions.
 */
@e.c.b.a.f_2(b = "ImageAnalyzeModel.kt", c = 155, d = "processImageTs", e = "valsara.model.ImageAnalyzeModel")
final class ImageAnalyzeProcessContinuation extends e.c.b.a.d_2 {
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
    public final Object a(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Placeholder arguments on resume; the saved values are read from this object's fields.
        return this.imageAnalyzeModel.processImageTs(null, 0, 0, 0.0f, this);
    }

    ImageAnalyzeProcessContinuation(ImageAnalyzeModel imageAnalyzeModel, e.c.h_2 completion) {
        super(completion);
        this.imageAnalyzeModel = imageAnalyzeModel;
    }
}
