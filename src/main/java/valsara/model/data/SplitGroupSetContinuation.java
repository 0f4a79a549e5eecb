package valsara.model.data;

/**
 * Saved state for splitTs across three suspension points; six values and a count persist between
 * suspensions.
 */
@e.c.b.a.f_2(b = "GroupSet.kt", c = {578, 583, 586}, d = "splitTs", e = "valsara.model.data.GroupSet")
final class SplitGroupSetContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    Object secondValue;

    Object thirdValue;

    Object fourthValue;

    Object fifthValue;

    Object sixthValue;

    int count;

    int label;

    Object result;

    final GroupSet outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption so splitTs continues from label with the stored values.
        this.label |= Integer.MIN_VALUE;
        return this.outer.splitTs(this);
    }

    SplitGroupSetContinuation(GroupSet outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
