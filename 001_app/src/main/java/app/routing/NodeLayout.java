package app.routing;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The layout of a view onto the graph: the model point at its center, its zoom (the y value the
 * move animation drives, and the scale the routers read) and its size in pixels. The visible
 * rectangle, in model units, follows from those.
 */
public class NodeLayout implements Y.anim.AnimatedObject {
    private final double width;
    private final double height;
    private double centerX;
    private double centerY;
    private double zoom = 1.0;

    /** A view of the given size in pixels, at zoom 1, showing the model from (0, 0). */
    public NodeLayout(double width, double height) {
        this.width = width;
        this.height = height;
        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    public double getY() {
        return zoom;
    }

    public void setY(double zoom) {
        this.zoom = zoom;
    }

    public double getScale() {
        return zoom;
    }

    public Point2D getCenter() {
        return new Point2D.Double(centerX, centerY);
    }

    public void setCenter(double x, double y) {
        centerX = x;
        centerY = y;
    }

    public Rectangle2D getVisibleRect() {
        double w = width / zoom;
        double h = height / zoom;
        return new Rectangle2D.Double(centerX - w / 2, centerY - h / 2, w, h);
    }
}
