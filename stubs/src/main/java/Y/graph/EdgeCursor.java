// Stand-in for the graph library's edge cursor: walks the edges the graph held when the cursor was made.
package Y.graph;

import java.util.List;

public class EdgeCursor {
  private final Edge[] edges;
  private int position;

  EdgeCursor(List<Edge> edges) { this.edges = edges.toArray(new Edge[0]); }

  public void rewind() { position = 0; }

  public boolean valid() { return position < edges.length; }

  public void next() { position++; }

  public Edge edge() { return edges[position]; }
}
