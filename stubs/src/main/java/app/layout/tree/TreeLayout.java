// Stand-in for the layout library's radial tree layout. Each node's children sit around it at the distance their
// NodeBox.size gives, in a wedge of getWedgeAngle degrees centred on the direction away from the node's parent. Angles
// are in degrees counted from the direction back to the parent, so 180 points straight on; a root's wedge is the full
// circle, counted from the x axis. In wedge order, a child's center lies at the wedge start plus the widths of the
// siblings before it, plus its own shift and spacing. Subclasses choose the order, the wedge and the arrangement.
package app.layout.tree;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.HashMap;
import java.util.Map;

public class TreeLayout {
  private final Map<Node, NodeBox> boxes = new HashMap<>();
  private boolean customOrder;

  /** Places the nodes of each tree of the graph around its root, which keeps its center. */
  public void doLayout(Graph graph) {
    boxes.clear();
    for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
      NodeBox box = new NodeBox();
      box.ownRadius = Math.hypot(graph.getWidth(nodes.node()), graph.getHeight(nodes.node())) / 2;
      boxes.put(nodes.node(), box);
    }
    for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
      Node root = nodes.node();
      if (root.inDegree() == 0) {
        measure(root);
        place(graph, root, graph.getCenterX(root), graph.getCenterY(root), 0.0);
      }
    }
  }

  /** Arranges the subtree bottom up and sets its radius. */
  private void measure(Node node) {
    NodeBox box = nodeInfo(node);
    for (NodeCursor children = node.successors(); children.ok(); children.next()) {
      measure(children.node());
      NodeBox child = nodeInfo(children.node());
      child.size = Math.max(getMinimalSize(), box.ownRadius + child.radius);
    }
    sortChildren(node);
    if (node.outDegree() > 0) arrangeChildren(node);
    box.radius = box.ownRadius;
    for (NodeCursor children = node.successors(); children.ok(); children.next()) {
      NodeBox child = nodeInfo(children.node());
      box.radius = Math.max(box.radius, child.size + child.radius);
    }
  }

  /** Places the node at (x, y) and its subtree around it; back is the world direction to its parent. */
  private void place(Graph graph, Node node, double x, double y, double back) {
    graph.setCenter(node, x, y);
    double wedge = getWedgeAngle(node);
    double start = (360.0 - wedge) / 2.0;
    for (EdgeCursor edges = node.outEdges(); edges.ok(); edges.next()) {
      Node child = edges.edge().target();
      NodeBox box = nodeInfo(child);
      double direction = back + start + box.shift + box.spacing;
      start += box.width();
      double radians = Math.toRadians(direction);
      place(graph, child, x + box.size * Math.cos(radians), y + box.size * Math.sin(radians), direction + 180.0);
    }
  }

  protected NodeBox nodeInfo(Node node) { return boxes.get(node); }

  public boolean isCustomOrder() { return customOrder; }

  /** Lets a subclass order the children by its own rule (see sortChildren). */
  public void setCustomOrder(boolean customOrder) { this.customOrder = customOrder; }

  /** The least distance between a parent and a child. */
  public int getMinimalSize() { return 40; }

  /** The share by which the distances grow in each step of a search for room. */
  public double getGrowthRatio() { return 0.25; }

  /** The wedge of a node with children. */
  public double getInnerWedge() { return 180.0; }

  /** The wedge of a node without children. */
  public double getLeafWedge() { return 360.0; }

  /** Orders the out edges of the node; this layout keeps their order. */
  protected void sortChildren(Node node) {
  }

  /** The wedge of the node's children: the full circle for a root, else getInnerWedge. */
  protected double getWedgeAngle(Node node) {
    return node.inDegree() == 0 ? 360.0 : getInnerWedge();
  }

  /** Sets spacing and extent of each child from its distance (size) and the radius of its subtree. */
  protected void computeAngles(Node node) {
    for (NodeCursor children = node.successors(); children.ok(); children.next()) {
      NodeBox child = nodeInfo(children.node());
      double half = Math.toDegrees(Math.atan2(child.radius, child.size));
      child.spacing = half;
      child.extent = half;
    }
  }

  /** Moves the children away until they fit into the wedge, then spreads them evenly over it. */
  protected void arrangeChildren(Node node) {
    double wedge = getWedgeAngle(node);
    double total;
    while (true) {
      computeAngles(node);
      total = 0.0;
      for (NodeCursor children = node.successors(); children.ok(); children.next()) {
        NodeBox child = nodeInfo(children.node());
        total += child.spacing + child.extent;
      }
      if (total <= wedge) break;
      for (NodeCursor children = node.successors(); children.ok(); children.next()) {
        nodeInfo(children.node()).size *= 1.0 + getGrowthRatio();
      }
    }
    double gap = (wedge - total) / node.outDegree();
    boolean first = true;
    for (EdgeCursor edges = node.outEdges(); edges.ok(); edges.next()) {
      Edge edge = edges.edge();
      nodeInfo(edge.target()).shift = first ? gap / 2.0 : gap;
      first = false;
    }
  }
}
