package app.routing;

/**
 * A shape being placed that is no node of a graph yet: only its box.
 */
public class NodeShape {
    private final Y.geometry.BoundingBox box;

    public NodeShape(Y.geometry.BoundingBox box) {
        this.box = box;
    }

    public Y.geometry.BoundingBox getBox() {
        return box;
    }
}
