// Stand-in for the layout library's cell of an EdgeList: holds one edge and links to its neighbours.
package app.graph;

public class EdgeCell {
  private final Object info;
  EdgeCell previous;
  EdgeCell next;

  EdgeCell(Object info) { this.info = info; }

  public Object getInfo() { return info; }

  public EdgeCell next() { return next; }

  public EdgeCell previous() { return previous; }
}
