package valsara.model.data;

/**
 * Saved state for buildGroupViewTs across three suspension points; the two flags keep the call's
 * boolean arguments.
 */
@e.c.b.a.f_2(b = "BundleAdjustmentBean.kt", c = {221, 227, 238}, d = "buildGroupViewTs", e = "valsara.model.data.BundleAdjustmentBean")
final class BuildGroupViewContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    Object secondValue;

    Object thirdValue;

    Object fourthValue;

    int label;

    Object result;

    final BundleAdjustmentBean outer;

    boolean visible;
    boolean ready;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption, so the dummy false and null arguments are ignored in favour
        // of saved state.
        this.label = (this.label | Integer.MIN_VALUE);
        return this.outer.buildGroupViewTs(false, false, null, this);
    }

    BuildGroupViewContinuation(BundleAdjustmentBean outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
