package valsara.model.data;

/**
 * Saved state for BundleAdjustmentBean.getThumbnailTs across three suspension points.
 */
@e.c.b.a.f_2(b = "BundleAdjustmentBean.kt", c = {294, 300, 301}, d = "getThumbnailTs", e = "valsara.model.data.BundleAdjustmentBean")
final class GetBundleThumbnailContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    Object secondValue;

    int label;

    Object result;

    final BundleAdjustmentBean outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption so getThumbnailTs continues at label with the saved receiver
        // and values.
        this.label = (this.label | Integer.MIN_VALUE);
        return this.outer.getThumbnailTs(this);
    }

    GetBundleThumbnailContinuation(BundleAdjustmentBean outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
