package app.routing;

/**
 * A node of a RouteGraph: its frame is where it was laid out, its box where it is now (a dragged
 * node's box moves, its frame stays). The margin is kept free around it.
 */
public class RoutedNode {
    private final RouteGraph graph;
    private final Y.geometry.Frame frame;
    private final Y.geometry.BoundingBox box;
    private final Y.model.NodeRealizer realizer;
    private final double margin;

    /** Adds the node to the graph. */
    public RoutedNode(RouteGraph graph, Y.geometry.Frame frame, Y.model.NodeRealizer realizer, double margin) {
        this.graph = graph;
        this.frame = frame;
        this.box = new Y.geometry.BoundingBox(frame);
        this.realizer = realizer;
        this.margin = margin;
        graph.add(this);
    }

    public RouteGraph getGraph() {
        return graph;
    }

    public Y.geometry.Frame getFrame() {
        return frame;
    }

    public Y.geometry.BoundingBox getBox() {
        return box;
    }

    public Y.model.NodeRealizer getRealizer() {
        return realizer;
    }

    public double getMargin() {
        return margin;
    }
}
