// Stand-in for the graph library's immutable point.
package Y.geometry;

public final class Point2 {
  private final double x;
  private final double y;

  public Point2(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() { return x; }

  public double getY() { return y; }

  @Override
  public boolean equals(Object o) {
    return o instanceof Point2 p && p.x == x && p.y == y;
  }

  @Override
  public int hashCode() { return Double.hashCode(x) * 31 + Double.hashCode(y); }

  @Override
  public String toString() { return "(" + x + ", " + y + ")"; }
}
