package valsara.model.data;

/**
 * Saved state for GroupSet.mergeTs across two suspension points, including three operands and a
 * running count.
 */
@e.c.b.a.f_2(b = "GroupSet.kt", c = {300, 312}, d = "mergeTs", e = "valsara.model.data.GroupSet")
final class MergeGroupSetContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    Object secondValue;

    Object thirdValue;

    int count;

    int label;

    Object result;

    final GroupSet outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption so mergeTs continues at label with these saved values.
        this.label |= Integer.MIN_VALUE;
        return this.outer.mergeTs(null, null, this);
    }

    MergeGroupSetContinuation(GroupSet outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
