// Stand-in for the graph library's directed edge; a view (GraphView) may hide it.
package Y.graph;

public class Edge {
  private final Node source;
  private final Node target;
  boolean hidden;

  Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  public Node source() { return source; }

  public Node target() { return target; }

  public boolean isHidden() { return hidden; }
}
