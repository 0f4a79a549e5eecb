/*
 * Collects each stored value whose squared distance to a query key is below a fixed squared
 * radius, appending it to the caller's list as soon as it is found. The walk matches
 * NearestSearch's: nearer child first, a lower bound that grows by the squared gap to each split
 * plane, a cap on leaves scanned, and random pruning when that cap is finite. Here, though, the
 * radius never shrinks.
 */
package knn;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import java.util.Random;

final class RadiusSearch {
    private final float[] query;
    private final List results;
    private float radiusSq;
    private final int maxLeaves;
    private int visited;
    private static final Random RANDOM = new Random();

    public static final RadiusSearchCompanion Companion = new RadiusSearchCompanion(null);

    /**
     * distanceAtReference is the subtree's lower bound, and the loop does nothing once it reaches
     * radiusSq. visited is shared across recursive calls, so the leaf cap covers the whole search.
     */
    public final void collect(float distanceAtReference, TreeNode node) {
        Intrinsics.checkNotNullParameter(node, "treeNode");

        TreeNode tNode = node;
        while (!(distanceAtReference >= this.radiusSq)) {
            if (this.visited >= this.maxLeaves) {
                return;
            }

            if (this.maxLeaves != Integer.MAX_VALUE && RANDOM.nextFloat() * this.radiusSq < distanceAtReference) {
                return;
            }

            Node localNode = tNode.getNode();
            if (localNode instanceof LeafNode) {
                ++this.visited;
                int size = ((LeafNode)localNode).getSize();

                for (int i = 0; i < size; ++i) {
                    float d2 = KnnIndex.METRIC.distance(this.query, ((LeafNode)localNode).getKey(i));
                    // Matches are added in visit order, not sorted by distance, and with no count
                    // limit.
                    if (d2 < this.radiusSq) {
                        Object value = ((LeafNode)localNode).getValue(i);
                        this.results.add(value);
                    }
                }

                return;
            }

            if (localNode instanceof SplitNode) {
                if (((SplitNode)localNode).goesRight(this.query)) {
                    this.collect(distanceAtReference, ((SplitNode)localNode).getRight());
                    distanceAtReference += ((SplitNode)localNode).squaredOffset(this.query);
                    tNode = ((SplitNode)localNode).getLeft();
                    continue;
                }

                this.collect(distanceAtReference, ((SplitNode)localNode).getLeft());
                distanceAtReference += ((SplitNode)localNode).squaredOffset(this.query);
                tNode = ((SplitNode)localNode).getRight();
            }
        }
    }

    public RadiusSearch(float[] key, float radius, int maxLeaves, List listToFill) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(listToFill, "neighbor");
        this.query = key;
        this.maxLeaves = maxLeaves;
        this.results = listToFill;
        this.radiusSq = radius * radius;
    }
}
