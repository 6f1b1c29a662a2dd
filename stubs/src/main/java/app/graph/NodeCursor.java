// Stand-in for the layout library's node cursor: walks the nodes given when it was made.
package app.graph;

import java.util.List;

public class NodeCursor {
  private final Node[] nodes;
  private int position;

  NodeCursor(List<Node> nodes) { this.nodes = nodes.toArray(new Node[0]); }

  public boolean ok() { return position < nodes.length; }

  public void next() { position++; }

  public Node node() { return nodes[position]; }
}
