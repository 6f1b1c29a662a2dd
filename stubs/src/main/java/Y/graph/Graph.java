// Stand-in for the graph library's directed graph: nodes and edges, where a removed edge can be put back as it was.
package Y.graph;

import java.util.ArrayList;
import java.util.List;

public class Graph {
  private final List<Node> nodes = new ArrayList<>();
  private final List<Edge> edges = new ArrayList<>();

  public Node createNode() {
    Node node = new Node(nodes.size());
    nodes.add(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(source, target);
    edges.add(edge);
    return edge;
  }

  public void removeEdge(Edge edge) { edges.remove(edge); }

  /** Puts an edge removed from this graph back, the same instance between the same nodes. */
  public void reInsertEdge(Edge edge) { edges.add(edge); }

  public boolean contains(Edge edge) { return edges.contains(edge); }

  public EdgeCursor edgeCursor() { return new EdgeCursor(edges); }
}
