// Stand-in for the layout library's node: its in and out edges, in an order that can be sorted.
package app.graph;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Node {
  final List<Edge> inEdges = new ArrayList<>();
  final List<Edge> outEdges = new ArrayList<>();
  double centerX;
  double centerY;
  double width = 30;
  double height = 30;

  public int inDegree() { return inEdges.size(); }

  public int outDegree() { return outEdges.size(); }

  public Edge firstInEdge() { return inEdges.isEmpty() ? null : inEdges.get(0); }

  public EdgeCursor outEdges() { return new EdgeCursor(outEdges); }

  /** The targets of the out edges, in their order. */
  public NodeCursor successors() {
    List<Node> targets = new ArrayList<>();
    for (Edge edge : outEdges) targets.add(edge.target());
    return new NodeCursor(targets);
  }

  /** Reorders the out edges; the comparator is given Edge objects. */
  @SuppressWarnings("unchecked")
  public void sortOutEdges(Comparator comparator) { outEdges.sort(comparator); }
}
