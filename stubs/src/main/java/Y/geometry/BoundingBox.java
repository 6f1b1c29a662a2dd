// Stand-in for the graph library's mutable box: a rectangle that can be resized and moved by its center.
package Y.geometry;

public class BoundingBox {
  private double x;
  private double y;
  private double width;
  private double height;

  public BoundingBox(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public BoundingBox(Frame frame) {
    this(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
  }

  /** A copy of the current rectangle. */
  public Frame getBounds() { return new Frame(x, y, width, height); }

  public double getX() { return x; }

  public double getY() { return y; }

  public double getWidth() { return width; }

  public double getHeight() { return height; }

  /** Keeps the center where it is. */
  public void setSize(double width, double height) {
    x += (this.width - width) / 2;
    y += (this.height - height) / 2;
    this.width = width;
    this.height = height;
  }

  /** Moves the box so that its center lies on the point. */
  public void moveTo(Point2 center) {
    x = center.getX() - width / 2;
    y = center.getY() - height / 2;
  }

  public Point2 getCenter() { return new Point2(x + width / 2, y + height / 2); }

  /** Whether the two rectangles overlap by more than eps (a negative eps also counts touching and near boxes). */
  public static boolean intersects(BoundingBox box, Frame frame, double eps) {
    return box.x + box.width - frame.getX() > eps && frame.getX() + frame.getWidth() - box.x > eps
        && box.y + box.height - frame.getY() > eps && frame.getY() + frame.getHeight() - box.y > eps;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BoundingBox b && b.x == x && b.y == y && b.width == width && b.height == height;
  }

  @Override
  public int hashCode() {
    return ((Double.hashCode(x) * 31 + Double.hashCode(y)) * 31 + Double.hashCode(width)) * 31 + Double.hashCode(height);
  }

  @Override
  public String toString() { return "[" + x + ", " + y + ", " + width + " x " + height + "]"; }
}
