/*
 * Collects candidate alignment lines near a target point and passes them to the inherited resolve
 * step. routeWithShape or routeWithNode must run first: each clears earlier state, sets origin and
 * distance, calls initialize and records the box to align. Only routeWithNode also records the
 * node, its graph and its realizer, and computeEdgePath needs these to produce any candidates.
 * Lines come from the graph box and from other graph nodes whose boxes meet the view's visible
 * rectangle, plus two lines through the routed box center. Each line is kept only within a
 * view-scaled range of the target and is weighted by its closeness.
 */
package app.routing;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

/**
 * Edge router that adjusts path points using alignment segments derived from nearby nodes.
 */
public class OrthogonalEdgeRouter extends EdgeRouterBase {
    /**
     * Set only by routeWithNode; its type decides which margin computeEdgePath uses.
     */
    private Y.model.NodeRealizer realizer;
    private RouteGraph routeGraph;
    private RoutedNode sourceNode;
    /**
     * Set last by both route methods and cleared by reset; while it is false, buildPath returns
     * the target untouched.
     */
    private boolean routed;
    private Y.geometry.BoundingBox bounds;
    private double spacing;
    private double bendCost;

    public OrthogonalEdgeRouter() {
        this(null);
    }

    public OrthogonalEdgeRouter(NodeLayout nodeLayout) {
        super(nodeLayout);
        // Defaults: the bend cost of 30 becomes the distance for routeWithShape, and the spacing
        // of 5 becomes the distance for routeWithNode.
        setBendCost(30.0);
        setSpacing(5.0);
        routed = false;
    }

    /**
     * Clearing after super.reset leaves routed false, so buildPath returns targets unchanged until
     * the next route call.
     */
    public void reset() {
        super.reset();
        clearState();
    }

    private void clearState() {
        sourceNode = null;
        routeGraph = null;
        realizer = null;
        routed = false;
        bounds = null;
    }

    public void routeWithShape(Y.geometry.Point2 waypoint, NodeShape shape) {
        // Clearing first drops the node, graph and realizer of any earlier routeWithNode, so
        // computeEdgePath later finds no realizer and builds no lines.
        clearState();
        setOrigin(waypoint);
        setDistance(getBendCost());
        initialize();
        bounds = shape.getBox();
        routed = true;
    }

    /**
     * The graph, box and realizer are all read from node, so node must not be null.
     */
    public void routeWithNode(Y.geometry.Point2 waypoint, RoutedNode node) {
        clearState();
        setOrigin(waypoint);
        setDistance(getSpacing());
        initialize();
        sourceNode = node;
        routeGraph = node.getGraph();
        bounds = node.getBox();
        realizer = node.getRealizer();
        routed = true;
    }

    /**
     * A MarginRealizer supplies its own margin and is checked first, and a PortedRealizer uses the
     * source node's margin. Any other realizer, or none, leaves the list empty, so resolve gets no
     * candidates.
     */
    public Y.geometry.Point2 computeEdgePath(Y.geometry.Point2 target) {
        Y.util.SegmentList segments = new Y.util.SegmentList();
        Y.model.NodeRealizer realizer = this.realizer;
        if (realizer instanceof MarginRealizer) {
            MarginRealizer opNode = (MarginRealizer) realizer;
            addNodeSegments(opNode.getMargin(), target, segments);
        } else if (realizer instanceof Y.model.PortedRealizer) {
            addNodeSegments(sourceNode.getMargin(), target, segments);
        }
        return buildPath(segments, target);
    }

    /**
     * prepare runs on every call, even when nothing has been routed.
     */
    public Y.geometry.Point2 buildPath(List candidates, Y.geometry.Point2 target) {
        prepare();
        if (!routed) {
            return target;
        }
        return resolve(candidates, target);
    }

    /**
     * Candidates are appended in this order: graph-box lines sized by the margin-grown box, then
     * other-node lines, then the fallback pair, the last two sized by the plain box. Example: a 40
     * by 20 box with margin 5 gives half sizes of 25 by 15 for the first group and 20 by 10 for
     * the rest.
     */
    private void addNodeSegments(double margin, Y.geometry.Point2 target, List result) {
        Y.geometry.BoundingBox routedBox = this.bounds;
        Y.geometry.BoundingBox expandedBox = new Y.geometry.BoundingBox(routedBox.getBounds());
        expandedBox.setSize(expandedBox.getWidth() + 2.0 * margin, expandedBox.getHeight() + 2.0 * margin);
        expandedBox.moveTo(target);

        List nodeSegments = buildSourceSegments();
        if (nodeSegments != null && !nodeSegments.isEmpty()) {
            collectClosest(target, new Y.geometry.Point2(expandedBox.getWidth() * 0.5, expandedBox.getHeight() * 0.5), nodeSegments, result);
        }

        List otherSegments = buildOtherSegments();
        if (otherSegments != null && !otherSegments.isEmpty()) {
            collectClosest(target, new Y.geometry.Point2(routedBox.getWidth() * 0.5, routedBox.getHeight() * 0.5), otherSegments, result);
        }

        // Fallback lines through the routed box center: a vertical one spanning from that center's
        // y to the node frame's center y, and a horizontal one spanning the two center x values.
        Y.util.SegmentList fallbackEvents = new Y.util.SegmentList();
        Y.geometry.Frame frame = sourceNode.getFrame();
        double frameCenterX = frame.getX() + frame.getWidth() * 0.5;
        double frameCenterY = frame.getY() + frame.getHeight() * 0.5;
        Y.geometry.Point2 center = routedBox.getCenter();
        fallbackEvents.add(new EdgeSegment((byte) 1, center, Math.min(center.getY(), frameCenterY), Math.max(center.getY(), frameCenterY)));
        fallbackEvents.add(new EdgeSegment((byte) 0, center, Math.min(center.getX(), frameCenterX), Math.max(center.getX(), frameCenterX)));

        collectClosest(target, new Y.geometry.Point2(routedBox.getWidth() * 0.5, routedBox.getHeight() * 0.5), fallbackEvents, result);
    }

    /**
     * maxDist is getRange divided by the view scale, so range 10 at scale 2 gives 5. Orientation 1
     * events are compared on x and all others on y. Direction 16 compares against the target
     * itself, 4 and 8 against the target plus or minus half the width, and 1 and 2 against the
     * target plus or minus half the height; other directions are skipped. A match gets weight
     * maxDist minus the gap, plus the coordinate that moves the compared point onto the line.
     */
    private void collectClosest(Y.geometry.Point2 target, Y.geometry.Point2 halfSize, List events, List result) {
        double maxDist = getRange() / getView().getScale();

        Iterator it = events.iterator();
        while (it.hasNext()) {
            ScanEvent event = (ScanEvent) it.next();

            if (event.getOrientation() == (byte) 1) {
                double eventX = event.getPosition().getX();
                double targetX = target.getX();
                if (event.getDirection() == 16) {
                    double dx = eventX - targetX;
                    // The test is strict: a line exactly maxDist away is dropped, so each kept
                    // weight is positive.
                    if (Math.abs(dx) < maxDist) {
                        result.add(ScanSegmentFactory.create(maxDist - Math.abs(dx), event, true, targetX + dx));
                    }
                } else {
                    double halfW = halfSize.getX();
                    if (event.getDirection() == 4) {
                        // Example: target x 100, half width 20 and an event at x 122 give dx 2;
                        // with maxDist 5 the weight is 3 and the coordinate is 102, which puts 102
                        // plus 20 on 122.
                        double leftEdge = targetX + halfW;
                        double dx = eventX - leftEdge;
                        if (Math.abs(dx) < maxDist) {
                            result.add(ScanSegmentFactory.create(maxDist - Math.abs(dx), event, true, targetX + dx));
                        }
                    } else if (event.getDirection() == 8) {
                        double rightEdge = targetX - halfW;
                        double dx = eventX - rightEdge;
                        if (Math.abs(dx) < maxDist) {
                            result.add(ScanSegmentFactory.create(maxDist - Math.abs(dx), event, true, targetX + dx));
                        }
                    }
                }
            } else {
                double eventY = event.getPosition().getY();
                double targetY = target.getY();
                if (event.getDirection() == 16) {
                    double dy = eventY - targetY;
                    if (Math.abs(dy) < maxDist) {
                        result.add(ScanSegmentFactory.create(maxDist - Math.abs(dy), event, false, targetY + dy));
                    }
                } else {
                    double halfH = halfSize.getY();
                    if (event.getDirection() == 1) {
                        double bottomEdge = targetY + halfH;
                        double dy = eventY - bottomEdge;
                        if (Math.abs(dy) < maxDist) {
                            result.add(ScanSegmentFactory.create(maxDist - Math.abs(dy), event, false, targetY + dy));
                        }
                    } else if (event.getDirection() == 2) {
                        double topEdge = targetY - halfH;
                        double dy = eventY - topEdge;
                        if (Math.abs(dy) < maxDist) {
                            result.add(ScanSegmentFactory.create(maxDist - Math.abs(dy), event, false, targetY + dy));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty list unless the graph box meets the visible rectangle. Otherwise it builds
     * fourteen lines. Seven are vertical, at the center x and at both side edges, each edge
     * carrying directions 4, 16 and 8, and they span from the box center y to the source node's
     * center y. The other seven are horizontal, placed the same way at center y, top and bottom,
     * and span the two center x values.
     */
    private List buildSourceSegments() {
        List events = new Y.util.SegmentList();
        RouteGraph graph = this.routeGraph;

        if (overlapsObstacle(graph)) {
            double left = graph.getLeft();
            double top = graph.getTop();
            double width = graph.getWidth();
            double height = graph.getBoxHeight();
            double centerX = left + width * 0.5;
            double centerY = top + height * 0.5;

            Y.geometry.Point2 nodeCenter = sourceNode.getBox().getCenter();
            double nodeY = nodeCenter.getY();
            double minY = Math.min(centerY, nodeY);
            double maxY = Math.max(centerY, nodeY);
            events.add(verticalEvent((byte) 16, centerX, centerY, minY, maxY));
            events.add(verticalEvent((byte) 4, left, centerY, minY, maxY));
            events.add(verticalEvent((byte) 16, left, centerY, minY, maxY));
            events.add(verticalEvent((byte) 8, left, centerY, minY, maxY));
            events.add(verticalEvent((byte) 4, left + width, centerY, minY, maxY));
            events.add(verticalEvent((byte) 16, left + width, centerY, minY, maxY));
            events.add(verticalEvent((byte) 8, left + width, centerY, minY, maxY));

            double nodeX = nodeCenter.getX();
            double minX = Math.min(centerX, nodeX);
            double maxX = Math.max(centerX, nodeX);
            events.add(horizontalEvent((byte) 16, centerX, centerY, minX, maxX));
            events.add(horizontalEvent((byte) 1, centerX, top, minX, maxX));
            events.add(horizontalEvent((byte) 16, centerX, top, minX, maxX));
            events.add(horizontalEvent((byte) 2, centerX, top, minX, maxX));
            events.add(horizontalEvent((byte) 1, centerX, top + height, minX, maxX));
            events.add(horizontalEvent((byte) 16, centerX, top + height, minX, maxX));
            events.add(horizontalEvent((byte) 2, centerX, top + height, minX, maxX));
        }
        return events;
    }

    /**
     * Skips any node whose box equals the source box, the source included, and any node outside
     * the visible rectangle. Each remaining node adds six lines from its frame: 8 at its left x,
     * 16 at its center and 4 at its right x, then 2, 16 and 1 at its top, center and bottom.
     * collectClosest then matches a left x with target x minus half width, a top with target y
     * minus half height, and so on.
     */
    private List buildOtherSegments() {
        List events = new Y.util.SegmentList();
        RouteGraph graph = this.routeGraph;
        Y.geometry.BoundingBox sourceBounds = sourceNode.getBox();
        Y.geometry.Frame frame = sourceNode.getFrame();
        double frameX = frame.getX() + frame.getWidth() * 0.5;
        double frameY = frame.getY() + frame.getHeight() * 0.5;

        int i = 0;
        while (i < graph.getNodeCount()) {
            RoutedNode roadNode = graph.getNode(i);
            Y.geometry.BoundingBox nodeBounds = roadNode.getBox();
            if (!sourceBounds.equals(nodeBounds) && overlapsObstacle(nodeBounds)) {
                Y.geometry.Frame nodeFrame = roadNode.getFrame();
                double left = nodeFrame.getX();
                double top = nodeFrame.getY();
                double width = nodeFrame.getWidth();
                double height = nodeFrame.getHeight();
                double centerX = left + width * 0.5;
                double centerY = top + height * 0.5;

                double minY = Math.min(centerY, frameY);
                double maxY = Math.max(centerY, frameY);
                events.add(verticalEvent((byte) 8, left, centerY, minY, maxY));
                events.add(verticalEvent((byte) 16, centerX, centerY, minY, maxY));
                events.add(verticalEvent((byte) 4, left + width, centerY, minY, maxY));

                double minX = Math.min(centerX, frameX);
                double maxX = Math.max(centerX, frameX);
                events.add(horizontalEvent((byte) 2, centerX, top, minX, maxX));
                events.add(horizontalEvent((byte) 16, centerX, centerY, minX, maxX));
                events.add(horizontalEvent((byte) 1, centerX, top + height, minX, maxX));
            }
            i++;
        }
        return events;
    }

    private static ScanEvent horizontalEvent(byte direction, double x, double y, double startOffset, double endOffset) {
        return createEvent((byte) 0, direction, x, y, startOffset, endOffset);
    }

    private static ScanEvent verticalEvent(byte direction, double x, double y, double startOffset, double endOffset) {
        return createEvent((byte) 1, direction, x, y, startOffset, endOffset);
    }

    /**
     * Orientation 0 marks horizontal and 1 marks vertical, matching the test in collectClosest.
     */
    private static ScanEvent createEvent(byte orientation, byte direction, double x, double y, double startOffset, double endOffset) {
        return new ScanEvent(orientation, direction, new Y.geometry.Point2(x, y), startOffset, endOffset, null, 1.0);
    }

    /**
     * Tests the box against the view's visible rectangle with zero tolerance; this decides which
     * lines get built.
     */
    private boolean overlapsObstacle(Y.geometry.BoundingBox bounds) {
        Rectangle2D obstacle = getView().getVisibleRect();
        return Y.geometry.BoundingBox.intersects(bounds,
                new Y.geometry.Frame(obstacle.getX(), obstacle.getY(), obstacle.getWidth(), obstacle.getHeight()), 0.0);
    }

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public double getBendCost() {
        return bendCost;
    }

    public void setBendCost(double bendCost) {
        this.bendCost = bendCost;
    }
}
