package app.routing;

/**
 * A candidate found for a moved box: the line it would snap to, how much that counts (more for a
 * nearer line), whether it fixes x (vertical) or y, and the value the coordinate would take.
 */
public final class ScanSegment {
    final double weight;
    final ScanEvent event;
    final boolean vertical;
    final double value;

    ScanSegment(double weight, ScanEvent event, boolean vertical, double value) {
        this.weight = weight;
        this.event = event;
        this.vertical = vertical;
        this.value = value;
    }
}
