package valsara.model.data;

/**
 * Saved state for ImageBean.getImageTs across four suspension points.
 */
@e.c.b.a.f_2(b = "ImageBean.kt", c = {570, 587, 606, 608}, d = "getImageTs", e = "valsara.model.data.ImageBean")
final class GetImageContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    Object secondValue;

    Object thirdValue;

    int label;

    Object result;

    final ImageBean outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption so getImageTs continues at label instead of restarting.
        this.label = (this.label | Integer.MIN_VALUE);
        return this.outer.getImageTs(this);
    }

    GetImageContinuation(ImageBean outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
