package valsara.blender;

/**
 * Holds the locals of buildBundleImageTs across suspension points so the call can resume where it
 * stopped; label records the resume point.
 */
@e.c.b.a.f_2(b = "GroupBlenderImpl.kt", c = 312, d = "buildBundleImageTs$Valsara", e = "valsara.model.blender.GroupBlenderImpl")
final class BuildBundleImageContinuation extends e.c.b.a.d_2 {
    Object bundle;

    Object frames;

    Object image;

    Object mapImage;

    Object otherBundle;

    Object panorama;

    int label;

    Object view;

    int width;

    int height;

    int x;

    int y;

    int index;

    int count;

    double ratio;

    double minX;

    double minY;

    double maxX;

    double maxY;

    double scale;

    Object result;

    final GroupBlenderImpl outer;

    @Override
    public final Object a(Object result) {
        this.result = result;
        // Setting the sign bit marks this frame as resumed, so the called method reuses it instead
        // of wrapping a new one.
        this.label |= Integer.MIN_VALUE;
        return this.outer.buildBundleImageTs(null, null, this);
    }

    BuildBundleImageContinuation(GroupBlenderImpl outer, e.c.h_2 completion) {
        super(completion);
        this.outer = outer;
    }
}
