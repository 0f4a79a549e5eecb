/*
 * Finds up to maxResults nearest stored values within a radius of a query key. It walks the tree
 * depth-first, taking the nearer child first and carrying a squared-distance lower bound that
 * prunes subtrees, and it records matches in a map ordered by distance. collectNearest runs the
 * walk once and then appends the recorded values nearest first.
 */
package knn;

import kotlin.jvm.internal.Intrinsics;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

final class NearestSearch {
    /**
     * Maps each squared distance to the values found at exactly that distance, in ascending order,
     * so lastKey is the current worst match.
     */
    private final TreeMap nearest;
    private final List results;
    private final float[] query;
    private int maxLeaves;
    private final int maxResults;
    private int visited;
    private float radius;

    private static final Random RANDOM = new Random();
    public static final NearestSearchCompanion Companion = new NearestSearchCompanion(null);

    // Walks the tree, keeping at most maxResults distances and shrinking the radius as matches are found.
    private final void search(float distanceAtReference, TreeNode node) {
        while (!(distanceAtReference >= this.radius)) {
            if (this.visited >= this.maxLeaves) {
                return;
            }

            // With a finite leaf limit, a subtree whose bound is d is skipped with probability d /
            // radius; e.g. 0.1 against 0.25 is skipped 40 percent of the time, while a bound of
            // zero is never skipped.
            if (this.maxLeaves != Integer.MAX_VALUE && RANDOM.nextFloat() * this.radius < distanceAtReference) {
                return;
            }

            Node localNode = node.getNode();
            if (localNode instanceof LeafNode) {
                ++this.visited;
                int size = ((LeafNode)localNode).getSize();

                for (int i = 0; i < size; ++i) {
                    float d2 = KnnIndex.METRIC.distance(this.query, ((LeafNode)localNode).getKey(i));

                    if (d2 < this.radius) {
                        Object value = ((LeafNode)localNode).getValue(i);
                        Object bucket = this.nearest.computeIfAbsent(d2, ListFactory.INSTANCE);
                        Intrinsics.checkNotNullExpressionValue(bucket, "nearests.computeIfAbsent(d) { ArrayList(2) }");

                        ((List)bucket).add(value);
                        // When the limit is passed, the whole farthest bucket is dropped; e.g.
                        // maxResults 2 with keys 0.1 and 0.3, then a new 0.2, removes 0.3 and sets
                        // the radius to 0.2.
                        if (this.nearest.size() > this.maxResults) {
                            this.nearest.remove(this.nearest.lastKey());
                            Object lastKey = this.nearest.lastKey();
                            Intrinsics.checkNotNullExpressionValue(lastKey, "nearests.lastKey()");
                            this.radius = ((Number)lastKey).floatValue();
                        } else if (this.nearest.size() == this.maxResults) {
                            // Once the map holds maxResults distances, its worst one bounds the
                            // search; before that the radius stays, so farther matches still count.
                            this.radius = ((Number)this.nearest.lastKey()).floatValue();
                        }
                    }
                }
                return;
            }

            // Searches the query's side first, then adds the squared gap to the split plane and
            // loops on the other side, so a radius shrunk by the near side can prune the far side.
            if (localNode instanceof SplitNode) {
                if (((SplitNode)localNode).goesRight(this.query)) {
                    this.search(distanceAtReference, ((SplitNode)localNode).getRight());
                    distanceAtReference += ((SplitNode)localNode).squaredOffset(this.query);
                    node = ((SplitNode)localNode).getLeft();
                    continue;
                }

                this.search(distanceAtReference, ((SplitNode)localNode).getLeft());
                distanceAtReference += ((SplitNode)localNode).squaredOffset(this.query);
                node = ((SplitNode)localNode).getRight();
            }
        }
    }

    public NearestSearch(
        float[] key,
        float radius,
        int maxLeaves,
        int maxResults,
        List listToFill
    )
    {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(listToFill, "listToFill");
        this.query = key;
        this.maxLeaves = maxLeaves;
        this.maxResults = maxResults;
        this.results = listToFill;
        this.nearest = new TreeMap();
        this.radius = radius * radius;
    }

    /**
     * Appends whole buckets until at least maxResults values are added, so maxResults 3 with two
     * buckets of two values adds four.
     */
    public final void collectNearest(float distance, TreeNode treeNode) {
        Intrinsics.checkNotNullParameter(treeNode, "treeNode");
        this.search(distance, treeNode);
        int size = 0;

        for (List elements : (Collection<List>)this.nearest.values()) {
            Intrinsics.checkNotNullExpressionValue(elements, "elements");
            this.results.addAll(elements);
            size += elements.size();
            if (size >= this.maxResults) {
                break;
            }
        }
    }
}
