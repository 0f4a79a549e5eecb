package valsara.model.data;

/**
 * Saved state for removeFileTs across two suspension points; firstValue keeps the file's image
 * while suspended.
 */
@e.c.b.a.f_2(b = "GroupBean.kt", c = {466, 472}, d = "removeFileTs$Valsara", e = "valsara.model.data.GroupBean")
final class RemoveFileContinuation extends e.c.b.a.d_2 {
    Object receiver;

    Object firstValue;

    int label;

    Object result;

    final GroupBean outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Sign bit marks resumption so removeFileTs reuses this frame.
        this.label |= Integer.MIN_VALUE;
        return this.outer.removeFileTs((ImageBean)null, (e.c.h_2)this);
    }

    RemoveFileContinuation(GroupBean outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
