/*
 * Fixed-capacity bucket of keys and values that concurrent writers fill without locks. add claims
 * a slot by bumping the atomic size, then writes the key, the value and per-dimension running
 * sums, so a reader of a claimed slot spins until that slot is written. When the leaf is full,
 * split picks the highest-variance dimension and returns a SplitNode over two new leaves, or a
 * larger leaf if no dimension varies.
 */
package knn;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.atomic.AtomicInteger;

final class LeafNode implements Node {
    private final AtomicInteger size;
    /**
     * Per-dimension totals of coordinates, paired with sumSquares, let split compute each variance
     * without rescanning keys.
     */
    private final float[] sums;
    private final float[][] keys;
    private final Object[] values;
    private final float[] sumSquares;
    private final int capacity;
    private final int dim;
    private static final float MIN_VARIANCE = 1.0E-8F;
    /**
     * Default capacity of a new leaf, and also the amount a leaf grows by when it cannot be split.
     */
    private static final int CAPACITY_GROWTH = 64;
    public static final LeafNodeCompanion Companion = new LeafNodeCompanion(null);

    /**
     * The index must be below getSize(); a claimed slot can still be null briefly, so this yields
     * until add writes it.
     */
    public final float[] getKey(int i) {
        while(this.keys[i] == null) {
            Thread.yield();
        }

        float[] key = this.keys[i];
        if (key == null) {
            Intrinsics.throwNpe();
        }
        return key;
    }

    /**
     * Stored values must be non-null, since a null slot reads as not yet written.
     */
    public final Object getValue(int i) {
        while(this.values[i] == null) {
            Thread.yield();
        }

        Object value = this.values[i];
        if (value == null) {
            Intrinsics.throwNpe();
        }
        return value;
    }

    public final int getSize() {
        return this.size.get();
    }

    // Claims a slot with compare-and-set; returns false once the leaf is full.
    public final boolean add(float[] key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");

        // A writer that loses the compare-and-set rereads size, so each writer gets a distinct
        // slot; e.g. two writers that both see 5 end up with 5 and 6.
        int index;
        do {
            index = this.size.get();
            if (index >= this.capacity) {
                return false;
            }
        } while(!this.size.compareAndSet(index, index + 1));

        this.keys[index] = key;
        this.values[index] = value;

        for (int i = 0; i < key.length; ++i) {
            float item = key[i];
            this.sums[i] += item;
            this.sumSquares[i] += item * item;
        }

        return true;
    }

    /**
     * Expects a full leaf: every loop runs over all capacity slots, and the means divide by
     * capacity.
     */
    public final Node split(KnnIndex tree) {
        Intrinsics.checkNotNullParameter(tree, "tree");
        int splitDim = 0;
        float maxVar = 0.0F;

        // Variance is mean square minus squared mean; e.g. 0.2 and 0.6 give 0.2 - 0.16 = 0.04. On
        // a tie the lower dimension is kept.
        for (int i = 0; i < this.dim; ++i) {
            float mean = this.sums[i] / (float)this.capacity;
            float meanSquare = this.sumSquares[i] / (float)this.capacity;
            float variance = meanSquare - mean * mean;
            if (variance > maxVar) {
                maxVar = variance;
                splitDim = i;
            }
        }

        Node node;
        // maxVar stays 0 when every variance is zero or negative from rounding, which also takes
        // this branch.
        if (maxVar < MIN_VARIANCE) {
            // No dimension varies enough to split on: move everything into a larger leaf.
            LeafNode newNode = new LeafNode(this.dim, this.capacity + CAPACITY_GROWTH);

            // The new leaf is 64 slots larger, so none of these adds can fail.
            for (int i = 0; i < this.capacity; ++i) {
                while(this.keys[i] == null || this.values[i] == null) {
                    Thread.yield();
                }

                float[] key = this.keys[i];
                if (key == null) {
                    Intrinsics.throwNpe();
                }

                Object value = this.values[i];
                if (value == null) {
                    Intrinsics.throwNpe();
                }

                newNode.add(key, value);
            }

            node = newNode;
        } else {
            float min = Float.POSITIVE_INFINITY;
            float max = Float.NEGATIVE_INFINITY;

            for (int i = 0; i < this.capacity; ++i) {
                while(this.keys[i] == null) {
                    Thread.yield();
                }

                float[] key = this.keys[i];
                if (key == null) {
                    Intrinsics.throwNpe();
                }

                float r = key[splitDim];
                if (r < min) {
                    min = r;
                }

                if (r > max) {
                    max = r;
                }
            }

            // Midpoint of the range; e.g. min 0.2 and max 0.6 give 0.4, and a key at exactly 0.4
            // goes left, matching SplitNode.goesRight's strict comparison.
            float splitValue = (max + min) / 2.0F;
            LeafNode leftLeaf = new LeafNode(this.dim, this.capacity);
            LeafNode rightLeaf = new LeafNode(this.dim, this.capacity);

            for (int i = 0; i < this.capacity; ++i) {
                while(this.values[i] == null) {
                    Thread.yield();
                }

                float[] key = this.keys[i];
                if (key == null) {
                    Intrinsics.throwNpe();
                }

                Object value;
                if (key[splitDim] > splitValue) {
                    value = this.values[i];
                    if (value == null) {
                        Intrinsics.throwNpe();
                    }

                    rightLeaf.add(key, value);
                } else {
                    value = this.values[i];
                    if (value == null) {
                        Intrinsics.throwNpe();
                    }

                    leftLeaf.add(key, value);
                }
            }

            node = new SplitNode(splitDim, splitValue, new TreeNode(tree, leftLeaf), new TreeNode(tree, rightLeaf));
        }

        return node;
    }

    public LeafNode(int dim, int capacity) {
        this.dim = dim;
        this.capacity = capacity;
        this.keys = new float[this.capacity][];
        this.values = new Object[this.capacity];
        this.sums = new float[this.dim];
        this.sumSquares = new float[this.dim];
        this.size = new AtomicInteger();
    }

    // Default-argument constructor: bit 2 of the mask selects the default capacity.
    public LeafNode(int dim, int capacity, int mask, DefaultConstructorMarker marker) {
        this(dim, (mask & 2) != 0 ? CAPACITY_GROWTH : capacity);
    }
}
