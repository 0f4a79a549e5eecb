package knn;

import e.f.b.g_2;

final class RootNodeProvider extends e.f.b.l implements e.f.a.a_2 {
    final KnnIndex tree;

    @Override
    public Object a() {
        return this.createRoot();
    }

    /**
     * The root starts as an empty leaf with the default capacity, via mask 2.
     */
    public final TreeNode createRoot() {
        return new TreeNode(this.tree, (Node)(new LeafNode(this.tree.getDescriptorSize(), 0, 2, (g_2)null)));
    }

    RootNodeProvider(KnnIndex tree) {
        super(0);
        this.tree = tree;
    }
}
