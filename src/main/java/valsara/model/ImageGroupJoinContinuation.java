package valsara.model;

/**
 * Resumption state for joinTs of ImageGroupModel; the sign bit set on label marks a resumed call.
 */
@e.c.b.a.f_2(b = "ImageGroupModel.kt", c = 284, d = "joinTs$Valsara", e = "valsara.model.ImageGroupModel")
final class ImageGroupJoinContinuation extends e.c.b.a.d_2 {
    Object result;
    int label;
    final ImageGroupModel imageGroupModel;
    Object savedData;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // The sign bit tells joinTs that this is a resumed call and not a new one.
        this.label |= Integer.MIN_VALUE;
        return this.imageGroupModel.joinTs(this);
    }

    ImageGroupJoinContinuation(ImageGroupModel imageGroupModel, e.c.h_2 completion) {
        super(completion);
        this.imageGroupModel = imageGroupModel;
    }
}
