// Stand-in for the layout library's edge cursor: walks the edges given when it was made.
package app.graph;

import java.util.List;

public class EdgeCursor {
  private final Edge[] edges;
  private int position;

  EdgeCursor(List<Edge> edges) { this.edges = edges.toArray(new Edge[0]); }

  public boolean ok() { return position < edges.length; }

  public void next() { position++; }

  public Edge edge() { return edges[position]; }
}
