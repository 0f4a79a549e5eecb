package valsara.model;

/**
 * Resumption state for joinT of ImageMatchModel; the sign bit set on label marks a resumed call.
 */
@e.c.b.a.f_2(b = "ImageMatchModel.kt", c = 362, d = "joinT$Valsara", e = "valsara.model.ImageMatchModel")
final class ImageMatchJoinContinuation extends e.c.b.a.d_2 {
    Object result;
    int label;
    final ImageMatchModel imageMatchModel;
    Object savedData;

    @Override
    public final Object a(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.imageMatchModel.joinT(this);
    }

    ImageMatchJoinContinuation(ImageMatchModel imageMatchModel, e.c.h_2 completion) {
        super(completion);
        this.imageMatchModel = imageMatchModel;
    }
}
