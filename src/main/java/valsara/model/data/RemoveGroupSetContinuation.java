package valsara.model.data;

/**
 * Saved state for removeTs across three suspension points; six values and a count persist while
 * the removal is suspended.
 */
@e.c.b.a.f_2(b = "GroupSet.kt", c = {385, 390, 399}, d = "removeTs", e = "valsara.model.data.GroupSet")
final class RemoveGroupSetContinuation extends e.c.b.a.d_2 {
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
        // Sign bit marks resumption so removeTs continues from label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.outer.removeTs((ImageBean)null, (e.c.h_2)this);
    }

    RemoveGroupSetContinuation(GroupSet outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
