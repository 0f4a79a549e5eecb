package valsara.model.data;

/**
 * Saved state for addMatchTs; count is kept across the single suspension point.
 */
@e.c.b.a.f_2(b = "GroupSet.kt", c = 190, d = "addMatchTs", e = "valsara.model.data.GroupSet")
final class AddMatchContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    int count;

    int label;

    Object result;

    final GroupSet outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption so addMatchTs reuses this frame and its count.
        this.label |= Integer.MIN_VALUE;
        return this.outer.addMatchTs((ImageMatch)null, (e.c.h_2)this);
    }

    AddMatchContinuation(GroupSet outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
