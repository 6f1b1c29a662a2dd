package app.routing;

/**
 * A node realizer that keeps its own margin around the node it draws.
 */
public class MarginRealizer extends Y.model.NodeRealizer {
    private final double margin;

    public MarginRealizer(double margin) {
        this.margin = margin;
    }

    public double getMargin() {
        return margin;
    }
}
