package valsara.model;

/**
 * Resumption state for performsImageDigestTs. Fields keep the images, index, scale and digest
 * across suspensions.
 */
@e.c.b.a.f_2(b = "ImageAnalyzeModel.kt", c = 126, d = "performsImageDigestTs", e = "valsara.model.ImageAnalyzeModel")
final class ImageAnalyzeDigestContinuation extends e.c.b.a.d_2 {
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
    public final Object a(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // Null arguments on resume; state comes from this object's fields.
        return this.imageAnalyzeModel.performsImageDigestTs(null, null, this);
    }

    ImageAnalyzeDigestContinuation(ImageAnalyzeModel imageAnalyzeModel, e.c.h_2 completion) {
        super(completion);
        this.imageAnalyzeModel = imageAnalyzeModel;
    }
}
