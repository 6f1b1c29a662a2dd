package app.routing;

/**
 * An alignment line that a moved box can snap to. Orientation 1 is a vertical line (it fixes x),
 * 0 a horizontal one (it fixes y). The direction tells which part of the moved box lines up with
 * it: 16 its center, 4 and 8 its right and left side (vertical lines), 1 and 2 its bottom and top
 * side (horizontal lines). The line lies through position and spans from start to end along its
 * own axis.
 */
public class ScanEvent {
    private final byte orientation;
    private final byte direction;
    private final Y.geometry.Point2 position;
    private final double start;
    private final double end;
    private final Object owner;
    private final double weight;

    /**
     * @param owner  what the line belongs to, or null.
     * @param weight how much the line counts against others.
     */
    public ScanEvent(byte orientation, byte direction, Y.geometry.Point2 position, double start, double end,
                     Object owner, double weight) {
        this.orientation = orientation;
        this.direction = direction;
        this.position = position;
        this.start = start;
        this.end = end;
        this.owner = owner;
        this.weight = weight;
    }

    public byte getOrientation() {
        return orientation;
    }

    public byte getDirection() {
        return direction;
    }

    public Y.geometry.Point2 getPosition() {
        return position;
    }
}
