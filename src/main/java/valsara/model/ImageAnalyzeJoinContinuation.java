package valsara.model;

/**
 * Resumption state for joinTs of ImageAnalyzeModel; the sign bit set on label marks a resumed
 * call.
 */
@e.c.b.a.f_2(b = "ImageAnalyzeModel.kt", c = 174, d = "joinTs$Valsara", e = "valsara.model.ImageAnalyzeModel")
final class ImageAnalyzeJoinContinuation extends e.c.b.a.d_2 {
    Object result;
    int label;
    final ImageAnalyzeModel imageAnalyzeModel;
    Object savedData;

    @Override
    public final Object a(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.imageAnalyzeModel.joinTs(this);
    }

    ImageAnalyzeJoinContinuation(ImageAnalyzeModel imageAnalyzeModel, e.c.h_2 completion) {
        super(completion);
        this.imageAnalyzeModel = imageAnalyzeModel;
    }
}
