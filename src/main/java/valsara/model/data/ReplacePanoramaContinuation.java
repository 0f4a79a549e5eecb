package valsara.model.data;

/**
 * Saved state for GroupBeanPanorama.replaceTs across two suspension points; both values survive
 * while suspended.
 */
@e.c.b.a.f_2(b = "GroupBeanPanorama.kt", c = {119, 120}, d = "replaceTs", e = "valsara.model.data.GroupBeanPanorama")
final class ReplacePanoramaContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    Object secondValue;

    int label;

    Object result;

    final GroupBeanPanorama outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption so replaceTs continues from label instead of restarting.
        this.label |= Integer.MIN_VALUE;
        return this.outer.replaceTs(null, null, this);
    }

    ReplacePanoramaContinuation(GroupBeanPanorama outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
