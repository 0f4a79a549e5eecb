package knn;

// A tree node: either a LeafNode holding keys or a SplitNode.
public interface Node {
}
