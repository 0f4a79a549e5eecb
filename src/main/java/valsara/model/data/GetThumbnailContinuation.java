package valsara.model.data;

/**
 * Saved state for ImageBean.getThumbnailTs across three suspension points.
 */
@e.c.b.a.f_2(b = "ImageBean.kt", c = {529, 543, 545}, d = "getThumbnailTs", e = "valsara.model.data.ImageBean")
final class GetThumbnailContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    int label;

    Object result;

    final ImageBean outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption so getThumbnailTs reuses this frame.
        this.label = (this.label | Integer.MIN_VALUE);
        return this.outer.getThumbnailTs(this);
    }

    GetThumbnailContinuation(ImageBean outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
