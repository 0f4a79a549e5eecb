/*
 * Inner tree node that routes a key by one coordinate: keys above splitValue go right, and equal
 * or lower keys go left, matching how LeafNode.split partitions entries. squaredOffset gives the
 * squared gap from the key to the split plane, which both searches add to their lower bound before
 * visiting the far child.
 */
package knn;

import kotlin.jvm.internal.Intrinsics;

final class SplitNode implements Node {
    private final int splitDim;
    private final float splitValue;
    private final TreeNode left;
    private final TreeNode right;

    public final boolean goesRight(float[] key) {
        Intrinsics.checkNotNullParameter(key, "key");
        float value = key[this.splitDim];
        return value > this.splitValue;
    }

    public final float squaredOffset(float[] key) {
        Intrinsics.checkNotNullParameter(key, "key");
        float value = key[this.splitDim];
        value -= this.splitValue;
        return value * value;
    }

    public final TreeNode getLeft() {
        return this.left;
    }

    public final TreeNode getRight() {
        return this.right;
    }

    public SplitNode(int splitDim, float splitValue, TreeNode left, TreeNode right) {
        Intrinsics.checkNotNullParameter(left, "left");
        Intrinsics.checkNotNullParameter(right, "right");
        this.splitDim = splitDim;
        this.splitValue = splitValue;
        this.left = left;
        this.right = right;
    }
}
