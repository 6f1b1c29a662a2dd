// Stand-in for the layout library's per-node data of the tree layout (TreeLayout): where a node sits among its siblings.
package app.layout.tree;

public class NodeBox {
  /** The distance from the parent's center to this node's center. */
  public double size;
  /** Degrees left free before this node, after the siblings placed before it. */
  public double shift;
  /** Degrees the node's subtree takes up before its center, seen from the parent at distance size. */
  public double spacing;
  /** Degrees the node's subtree takes up after its center. */
  public double extent;
  /** The node's own radius (half its diagonal). */
  double ownRadius;
  /** The radius of the node's subtree around its center. */
  double radius;

  /** The degrees that this node takes up among its siblings, its shift included. */
  public double width() { return shift + spacing + extent; }
}
