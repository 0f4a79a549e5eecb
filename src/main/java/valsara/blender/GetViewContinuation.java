package valsara.blender;

/**
 * Saved state for getViewTs across its four suspension points, resumed through the static
 * implementation with the outer instance.
 */
@e.c.b.a.f_2(b = "GroupBlenderImpl.kt", c = {84, 85, 86, 87}, d = "getViewTs$suspendImpl", e = "valsara.model.blender.GroupBlenderImpl")
final class GetViewContinuation extends e.c.b.a.d_2 {
    Object bundle;

    int label;

    Object result;

    Object view;

    final GroupBlenderImpl outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Marks resumption so the static implementation picks up this frame and continues at
        // label.
        this.label |= Integer.MIN_VALUE;
        return GroupBlenderImpl.getViewTsSuspendImpl(this.outer, null, this);
    }

    GetViewContinuation(GroupBlenderImpl outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
