package app.routing;

/**
 * Makes the candidates that EdgeRouterBase.resolve chooses from.
 */
final class ScanSegmentFactory {
    private ScanSegmentFactory() {
    }

    static ScanSegment create(double weight, ScanEvent event, boolean vertical, double value) {
        return new ScanSegment(weight, event, vertical, value);
    }
}
