package valsara.blender;

/**
 * Saved state for getViewThumbnailTs between suspensions; bundle and image survive until the call
 * completes.
 */
@e.c.b.a.f_2(b = "GroupBlenderImpl.kt", c = 98, d = "getViewThumbnailTs", e = "valsara.model.blender.GroupBlenderImpl")
final class GetViewThumbnailContinuation extends e.c.b.a.d_2 {
    Object bundle;

    Object image;

    int label;

    Object result;

    final GroupBlenderImpl outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // The high bit flags a resume, telling getViewThumbnailTs to continue from label rather
        // than start fresh.
        this.label |= Integer.MIN_VALUE;
        return this.outer.getViewThumbnailTs(null, this);
    }

    GetViewThumbnailContinuation(GroupBlenderImpl outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
