/*
 * Lazily builds the index's first root: a TreeNode over an empty leaf with descriptor-size
 * dimensions. Mask 2 replaces the passed capacity of 0 with 64.
 */
package knn;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class RootNodeProvider extends Lambda implements Function0 {
    final KnnIndex tree;

    @Override
    public Object invoke() {
        return this.createRoot();
    }

    public final TreeNode createRoot() {
        return new TreeNode(this.tree, new LeafNode(this.tree.getDescriptorSize(), 0, 2, null));
    }

    RootNodeProvider(KnnIndex tree) {
        super(0);
        this.tree = tree;
    }
}
