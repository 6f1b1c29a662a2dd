// Stand-in for the layout library's doubly linked list of edges.
package app.graph;

public class EdgeList {
  private EdgeCell first;

  /** A list of the edges the cursor walks, in that order. */
  public EdgeList(EdgeCursor cursor) {
    EdgeCell last = null;
    for (; cursor.ok(); cursor.next()) {
      EdgeCell cell = new EdgeCell(cursor.edge());
      if (last == null) first = cell;
      else {
        last.next = cell;
        cell.previous = last;
      }
      last = cell;
    }
  }

  public EdgeCell firstCell() { return first; }
}
