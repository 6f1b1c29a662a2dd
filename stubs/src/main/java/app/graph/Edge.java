// Stand-in for the layout library's directed edge (app.graph.Graph).
package app.graph;

public class Edge {
  private final Node source;
  private final Node target;

  Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  public Node source() { return source; }

  public Node target() { return target; }
}
