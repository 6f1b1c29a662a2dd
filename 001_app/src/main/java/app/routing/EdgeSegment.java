package app.routing;

/**
 * An alignment line through a box center, which the moved box's center lines up with (direction
 * 16), with no owner and the weight 1.
 */
public class EdgeSegment extends ScanEvent {
    public EdgeSegment(byte orientation, Y.geometry.Point2 center, double start, double end) {
        super(orientation, (byte) 16, center, start, end, null, 1.0);
    }
}
