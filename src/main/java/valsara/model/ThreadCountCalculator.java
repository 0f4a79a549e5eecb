/*
 * Computes a task count for an image count. The images are split into k chunks of length l with
 * remainder r, their pairwise work is summed, and a share j2 is added that grows with the
 * processor count. The configuration supplies the depth factor.
 */
package valsara.model;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import valsara.conf.ConfigurationBean;

public final class ThreadCountCalculator {
    public final int computeTaskCount(int imageCount, ConfigurationBean conf) {
        Intrinsics.checkNotNullParameter(conf, "conf");
        // Task count from chunked pairwise work plus a share that grows with the processor count.
        int k = 1 + (imageCount - ImageMatchModel.BASE_BATCH_OFFSET) / ImageMatchModel.BATCH_SIZE;
        int l = imageCount / k;
        // With k = 1 the first two terms of the result vanish and l = r = imageCount, so the total
        // is imageCount + j2.
        int r = imageCount - (k - 1) * l;
        // Integer division truncates, so small image counts give j2 = 0.
        int j2 = imageCount * (Runtime.getRuntime().availableProcessors() + 1) / (conf.getDescriptorSearchDepthFactor() * ImageMatchModel.getPictureCacheSize());
        return (k - 1) * imageCount - (k - 1) * (k - 2) * l / 2 + r + j2;
    }

    private ThreadCountCalculator() {
    }

    public ThreadCountCalculator(DefaultConstructorMarker marker) {
        this();
    }
}
