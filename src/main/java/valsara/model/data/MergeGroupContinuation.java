package valsara.model.data;

/**
 * Saved state for GroupBean.mergeTs across three suspension points; the two values hold the
 * operands while suspended.
 */
@e.c.b.a.f_2(b = "GroupBean.kt", c = {565, 569, 571}, d = "mergeTs", e = "valsara.model.data.GroupBean")
final class MergeGroupContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    Object secondValue;

    int label;

    Object result;

    final GroupBean outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption so mergeTs continues at the stored label.
        this.label |= Integer.MIN_VALUE;
        return this.outer.mergeTs(null, null, this);
    }

    MergeGroupContinuation(GroupBean outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
