/*
 * Inserts keyed objects into a tree whose nodes can be replaced while other threads use them. Each
 * TreeNode holds a volatile reference to either a split node, which passes the key to a child
 * TreeNode, or a leaf node, which stores it. When a leaf refuses an object, the leaf is split and
 * the result is installed by compare-and-set on that reference.
 */
package knn

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class TreeNode(private val owner: KnnIndex, node: Node) {
    @Volatile
    private var c: Node = node

    val node: Node
        get() = c

    /**
     * @param key the coordinates of this object
     * @param obj the object to add at this location
     */
    fun insert(key: FloatArray, obj: Any?, depth: Int) {
        var node = c
        if (node is SplitNode) {
            if (node.goesRight(key)) {
                node.right!!.insert(key, obj, depth + 1)
            } else {
                node.left!!.insert(key, obj, depth + 1)
            }
            return
        }
        if (node is LeafNode) {
            var leaf: LeafNode
            while (true) {
                node = c
                if (node is SplitNode) {
                    insert(key, obj, depth)
                    return
                } else {
                    leaf = node as LeafNode
                    // The leaf took the object; a split that replaced it meanwhile copied it too.
                    if (leaf.add(key, obj)) {
                        return
                    }
                    val newNode = leaf.split(owner)
                    // A failed swap means another thread replaced the leaf first, so the loop
                    // re-reads c and either descends into the new split node or retries the add.
                    if (ROOT_UPDATER.compareAndSet(this, node, newNode)) {
                        if (depth > owner.maxDepth && newNode is SplitNode) {
                            owner.maxDepth = depth
                        }
                        insert(key, obj, depth)
                        return
                    }
                }
            }
        }
        throw AssertionError("BUG")
    }

    companion object {
        private val ROOT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(TreeNode::class.java, Node::class.java, "c")
    }
}
