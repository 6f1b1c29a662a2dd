// Stand-in for the graph library's view of a graph, in which edges can be hidden while they stay in the graph.
package Y.graph;

public class GraphView extends Graph {
  public void hide(Edge edge) { edge.hidden = true; }
}
