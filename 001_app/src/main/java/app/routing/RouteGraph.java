package app.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * The box of a graph (or of a group) together with the nodes laid out in it.
 */
public class RouteGraph extends Y.geometry.BoundingBox {
    /** When set, an EdgeCursorIterator hides nothing and answers at once. */
    public static boolean debugMode;

    private final List nodes = new ArrayList();

    public RouteGraph(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    void add(RoutedNode node) {
        nodes.add(node);
    }

    public double getLeft() {
        return getX();
    }

    public double getTop() {
        return getY();
    }

    public double getBoxHeight() {
        return getHeight();
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public RoutedNode getNode(int index) {
        return (RoutedNode) nodes.get(index);
    }
}
