/*
 * Keeps the suspended state of BundleImageRenderer.buildBundleImage so that call can pause and
 * continue later. The fields hold its locals between suspensions, and label holds its resume
 * point. invokeSuspend stores the value it was resumed with and re-enters buildBundleImage with
 * itself.
 */
package valsara.blender;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "GroupBlenderImpl.kt", l = 312, m = "buildBundleImageTs$Valsara", c = "valsara.model.blender.GroupBlenderImpl")
final class BuildBundleImageContinuation extends ContinuationImpl {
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

    final BundleImageRenderer outer;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set; the low bits that hold the resume point are left as they were.
        this.label |= Integer.MIN_VALUE;
        return this.outer.buildBundleImage(null, null, this);
    }

    /**
     * completion goes to ContinuationImpl as the caller to resume once buildBundleImage finishes.
     */
    BuildBundleImageContinuation(BundleImageRenderer outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }
}
