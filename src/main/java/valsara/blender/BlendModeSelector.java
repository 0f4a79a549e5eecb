/*
 * Maps a feathering flag to a BlendMode, Feathering when true and Cut when false. It forwards job
 * creation, value blending and the feathering query to that mode, so all three calls always agree
 * on the mode. It holds no state and is used through the single INSTANCE.
 */
package valsara.blender;
import kotlin.jvm.internal.Intrinsics;

import valsara.model.data.PageImageCache;

public final class BlendModeSelector {
    /**
     * A null cache or type throws NullPointerException before any mode is chosen.
     */
    public final BlendJob createJob(PageImageCache bundleAdjustmentBean, ViewType type, boolean feathering) {
        Intrinsics.checkNotNullParameter(bundleAdjustmentBean, "bundleAdjustmentBean");
        Intrinsics.checkNotNullParameter(type, "type");
        return modeFor(feathering).createJob(bundleAdjustmentBean, type);
    }

    public final int blendValue(int value, boolean feathering) {
        return modeFor(feathering).blendValue(value);
    }

    public final boolean usesFeathering(boolean feathering) {
        return modeFor(feathering).usesFeathering();
    }

    private BlendModeSelector() {
    }

    private final BlendMode modeFor(boolean feathering) {
        return feathering ? BlendMode.Feathering : BlendMode.Cut;
    }

    public static final BlendModeSelector INSTANCE = new BlendModeSelector();
}
