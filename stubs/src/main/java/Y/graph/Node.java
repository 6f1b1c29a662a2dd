// Stand-in for the graph library's node of a graph (Y.graph.Graph): knows its index there.
package Y.graph;

public class Node {
  private final int index;

  Node(int index) { this.index = index; }

  /** The position of the node in its graph's node order, counted from 0. */
  public int index() { return index; }
}
