package app.treelayout;

import app.graph.Edge;
import java.util.Comparator;

/**
 * Orders the out edges of a node by the preferred angles that the radial layout holds for them,
 * the smallest first.
 */
class BypassPainter implements Comparator {
    private final RadialLayout layout;

    BypassPainter(RadialLayout layout) {
        this.layout = layout;
    }

    public int compare(Object a, Object b) {
        return Double.compare(layout.positions.getDouble((Edge) a), layout.positions.getDouble((Edge) b));
    }
}
