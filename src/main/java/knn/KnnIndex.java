/*
 * Stores fixed-length float descriptors with attached values in a lazily created tree and answers
 * radius and nearest-neighbour queries over it. Each public operation first checks the descriptor
 * length against descriptorSize. Searches then start at the root with a lower bound of zero:
 * radius queries go through RadiusSearch and bounded ones through NearestSearch.
 */
package knn;

import kotlin.jvm.internal.Intrinsics;
import image.analyse.api.descriptor.InterestPointDescriptor;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class KnnIndex {

    /**
     * Root TreeNode, built by RootNodeProvider on the first getTree call.
     */
    private final kotlin.Lazy tree;
    /**
     * Counts completed add calls; it is bumped only after the insert returns.
     */
    private final AtomicInteger count;
    private int maxDepth;
    private final int descriptorSize;
    public static final DistanceMetric METRIC = new DistanceMetric(null);

    private final TreeNode getTree() {
        return (TreeNode)this.tree.getValue();
    }

    public int getMaxDepth() {
        return this.maxDepth;
    }

    /**
     * Checks the length before touching the tree; e.g. with size 64, a 128-value descriptor throws
     * IllegalArgumentException.
     */
    public void add(InterestPointDescriptor desc, Object value) {
        Intrinsics.checkNotNullParameter(desc, "descrip");
        float[] k = desc.getValues();
        boolean sizeMatches = k.length == this.descriptorSize;
        if (!sizeMatches) {
            String message = "Descriptor size should be " + this.descriptorSize;
            throw new IllegalArgumentException(message.toString());
        } else {
            this.getTree().insert(k, value, 2);
            this.count.incrementAndGet();
        }
    }

    /**
     * Appends matches to listToFill without clearing it, in visit order: each value in the leaves
     * reached whose squared distance to desc is below distance squared. maxTries caps the leaves
     * scanned and, unless it is Integer.MAX_VALUE, also enables random pruning.
     */
    public void searchNearest(InterestPointDescriptor desc, float distance, int maxTries, List listToFill) {
        Intrinsics.checkNotNullParameter(desc, "descrip");
        Intrinsics.checkNotNullParameter(listToFill, "listToFill");
        float[] k = desc.getValues();
        boolean sizeMatches = k.length == this.descriptorSize;
        if (!sizeMatches) {
            String message = "Descriptor size should be " + this.descriptorSize;
            throw new IllegalArgumentException(message.toString());
        } else {
            boolean valid = distance > 0.0F;
            if (!valid) {
                throw new IllegalArgumentException("Descriptor distance should be >0".toString());
            } else {
                valid = maxTries >= 1;
                if (!valid) {
                    throw new IllegalArgumentException("Maximum tries should be >=1".toString());
                } else {
                    (new RadiusSearch(k, distance, maxTries, listToFill)).collect(0.0F, this.getTree());
                }
            }
        }
    }

    /**
     * Like searchNearest, but keeps only the maxResults closest distinct distances, shrinking the
     * radius as they fill, and appends them nearest first.
     */
    public void searchNearestLimited(InterestPointDescriptor desc, float distance, int maxTries, int maxResults, List listToFill) {
        Intrinsics.checkNotNullParameter(desc, "descrip");
        Intrinsics.checkNotNullParameter(listToFill, "listToFill");
        float[] k = desc.getValues();
        boolean sizeMatches = k.length == this.descriptorSize;
        if (!sizeMatches) {
            String message = "Descriptor size should be " + this.descriptorSize;
            throw new IllegalArgumentException(message.toString());
        } else {
            boolean valid = distance > 0.0F;
            if (!valid) {
                throw new IllegalArgumentException("Descriptor distance should be >0".toString());
            } else {
                valid = maxTries >= 1;
                if (!valid) {
                    throw new IllegalArgumentException("Maximum tries should be >=1".toString());
                } else {
                    // Inside NearestSearch, maxResults counts distinct squared distances, not
                    // individual values.
                    valid = maxResults >= 1;
                    if (!valid) {
                        throw new IllegalArgumentException("Maximum number of object should be >=1".toString());
                    } else {
                        (new NearestSearch(k, distance, maxTries, maxResults, listToFill)).collectNearest(0.0F, this.getTree());
                    }
                }
            }
        }
    }

    /**
     * Read by RootNodeProvider to size the root leaf.
     */
    public final int getDescriptorSize() {
        return this.descriptorSize;
    }

    /**
     * Only records settings; no leaf is allocated until the first add or search reaches getTree.
     */
    public KnnIndex(int descriptorSize) {
        this.descriptorSize = descriptorSize;
        this.tree = kotlin.LazyKt.lazy(new RootNodeProvider(this));
        this.count = new AtomicInteger();
        // Starts at 1; the tree deepens it through setMaxDepth as it grows.
        this.maxDepth = 1;
    }

    // Accessors for the max depth field.
    public static final int maxDepthOf(KnnIndex index) {
        return index.maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }
}
