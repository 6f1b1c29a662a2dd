// Stand-in for the layout library's graph: nodes with a center and a size of 30 x 30, and directed edges.
package app.graph;

import java.util.ArrayList;
import java.util.List;

public class Graph {
  private final List<Node> nodes = new ArrayList<>();

  public Node createNode() {
    Node node = new Node();
    nodes.add(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(source, target);
    source.outEdges.add(edge);
    target.inEdges.add(edge);
    return edge;
  }

  public NodeCursor nodes() { return new NodeCursor(nodes); }

  public void setCenter(Node node, double x, double y) {
    node.centerX = x;
    node.centerY = y;
  }

  public double getCenterX(Node node) { return node.centerX; }

  public double getCenterY(Node node) { return node.centerY; }

  public double getWidth(Node node) { return node.width; }

  public double getHeight(Node node) { return node.height; }
}
