package app.treelayout;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCell;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import app.layout.tree.NodeBox;
import app.layout.tree.TreeLayout;
import app.util.NodeMaps;

/**
 * Tree layout that places the children of a node around it, trying to keep
 * each child close to the preferred angle stored for its incoming edge.
 */
class RadialLayout extends TreeLayout {

    /** Lower bound for the first size tried by {@link #findFittingSize}. */
    private static final int MIN_CAPACITY = 10000;

    /** Number of doublings tried by {@link #findFittingSize}. */
    private static final int MAX_ITERATIONS = 32;

    boolean hasPositions;

    DataMap sourceMap;

    NodeMap savedPositions;

    /** Preferred angle in degrees for each edge. */
    DataMap positions;

    /** Initial tolerance in degrees for the deviation from the preferred angles. */
    double angle;

    /** When set, the children of a node are not reordered. */
    private boolean bypass;


    RadialLayout() {
        hasPositions = false;
        bypass = false;
        angle = 90.0;
    }

    public DataMap getSourceMap() {
        return sourceMap;
    }

    public void setSourceMap(DataMap map) {
        sourceMap = map;
    }

    public boolean getBypass() {
        return bypass;
    }

    protected void sortChildren(Node graph) {
        // With bypass set the out edges are left unsorted, and placeSiblings places the children
        // in exactly that edge order.
        if (bypass) return;

        if (isCustomOrder()) {
            graph.sortOutEdges(new BypassPainter(this));
            return;
        }

        super.sortChildren(graph);
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    void setAngle(double angle) {
        this.angle = angle;
    }

    double getAngle() {
        return angle;
    }

    /**
     * Preferred angles are looked up by each node's incoming edge; until this is called every node
     * falls back to the inherited arrangement.
     */
    void attach(DataMap map, NodeMap nodeMap) {
        savedPositions = nodeMap;
        positions = map;
        hasPositions = true;
    }

    /**
     * Doubles the size assigned to the children until their placement
     * fits into the wedge given by {@link #getWedgeAngle(Node)}.
     * @param graph      the parent node.
     * @param edgeList   the outgoing edges of the parent node.
     * @return the first size that fits, or the last size tried.
     */
    private int findFittingSize(Node graph, EdgeList edgeList) {
        double angleSize = getWedgeAngle(graph);
        // The wedge is centred on 180 degrees, so this is its end angle; a 180-degree wedge runs
        // from 90 to 270.
        double maxSize = (360.0 - angleSize) / 2.0 + angleSize;
        // Starts at no less than 10000; a minimal size of 20 starts at 20000. Each failed pass
        // doubles it, for at most 32 passes.
        int size = Math.max(MIN_CAPACITY, getMinimalSize() * 1000);
        int count = 0;
        double sweep;

        do {
            for (NodeCursor nodes = graph.successors(); nodes.ok(); nodes.next()) {
                Node node = nodes.node();
                NodeBox itemProto = nodeInfo( node );
                itemProto.size = size;
            }
            sweep = placeSiblings(graph, edgeList, angleSize);
            if (sweep < maxSize) return size;
            size *= 2;
        }
        while (++count < MAX_ITERATIONS);

        return size;
    }

    protected void arrangeChildren(Node graph) {
        // Roots and nodes whose incoming edge has no preferred angle use the inherited
        // arrangement.
        if (!hasInitialPosition(graph)) {
            super.arrangeChildren(graph);
            return;
        }

        EdgeList edgeList = new EdgeList(graph.outEdges());
        double maxRatio = getGrowthRatio();
        NodeMap sizeMap = NodeMaps. create ();

        // Keep the current sizes, since findFittingSize overwrites them; they are restored right
        // after it and again whenever growth is reset.
        for (NodeCursor nodes = graph.successors(); nodes.ok(); nodes.next()) {
            Node node = nodes.node();
            NodeBox itemProto = nodeInfo(node);
            sizeMap.setDouble( node , itemProto.size);
        }

        // This size caps the growth below: the children keep growing by the growth ratio while the
        // largest grown size stays at or below it.
        int size = findFittingSize(graph, edgeList);
        for (NodeCursor nodes = graph.successors(); nodes.ok(); nodes.next()) {
            Node node = nodes.node();
            NodeBox itemProto = nodeInfo(node);
            itemProto.size = sizeMap.getDouble( node );
        }

        double bestFit = Double.MAX_VALUE;
        double currentTolerance = this.angle;

        // grow the sizes, the wedge or the tolerance until the children lie close enough to their preferred angles
        double angle = getWedgeAngle(graph);
        double maxSize = getMinimalSize();
        // Ends on success or once the tolerance passes 360 degrees; the node boxes keep the last
        // placement tried.
        while (currentTolerance <= 360.0) {
            double maxSweep = (360.0 - angle) / 2.0 + angle;
            double sweep = placeSiblings(graph, edgeList, angle);
            if (sweep <= maxSweep) {
                // Measures the largest distance between a child's placed angle, counted from the
                // wedge start, and its preferred angle.
                double deltaSweep = 0.0;
                sweep        = (360.0 - angle) / 2.0;
                for (EdgeCursor edges = graph.outEdges(); edges.ok(); edges.next()) {
                    Edge edge = edges.edge();
                    Node node = edge.target();
                    double targetTurn = positions.getDouble( edge );
                    NodeBox ixNode = nodeInfo(node);
                    double actualTurn = sweep + ixNode.shift + ixNode.spacing;
                    double currentSkew  = Math.abs(actualTurn - targetTurn);
                    if (deltaSweep < currentSkew) {
                        deltaSweep = Math.abs(targetTurn - actualTurn);
                    }
                    sweep += ixNode.width();
                }

                if (deltaSweep <= currentTolerance) {
                    return;
                }

                if (deltaSweep >= bestFit) {
                    maxSize = size;
                }

                bestFit = deltaSweep;
            }

            if (maxSize <= size) {
                for (NodeCursor nodes = graph.successors(); nodes.ok(); nodes.next()) {
                    Node node = nodes.node();
                    double enlarge = nodeInfo(node).size * (1.0 + maxRatio);
                    maxSize = Math.max(maxSize, enlarge);
                    nodeInfo(node).size = enlarge;
                }
                continue;
            }

            // Growth is used up: restore the kept sizes, then widen the wedge by 10 degrees if the
            // children overran it, otherwise relax the tolerance by 10 degrees.
            maxSize = getMinimalSize();
            for (NodeCursor nodes = graph.successors(); nodes.ok(); nodes.next()) {
                Node node = nodes.node();
                NodeBox itemProto = nodeInfo(node);
                itemProto.size = sizeMap.getDouble( node );
            }

            if (sweep > maxSweep && angle < 360.0) {
                angle += 10.0;
            } else {
                currentTolerance += 10.0;
            }

            bestFit = Double.MAX_VALUE;
        }
    }

    /**
     * Places the children in list order, shifting each one toward its
     * preferred angle, and returns the angle at which the last one ends.
     */
    private double placeSiblings(Node graph, EdgeList stree, double targetSpread) {
        // Placement starts at the wedge start; sweep holds the wedge end.
        double currentSpread = (360.0 - targetSpread) / 2.0;
        double sweep         = targetSpread + currentSpread;
        double sweepEnd      = currentSpread;
        computeAngles(graph);
        EdgeCell edge = null;
        NodeBox edgeNode = null;
        for (EdgeCell item = stree.firstCell(); item != null; item = item.next()) {
            Edge treeEdge = (Edge) item.getInfo();
            Node targetNode = treeEdge.target();
            NodeBox node = nodeInfo(targetNode);
            double targetTurn   = positions.getDouble( treeEdge );
            // A positive value is the forward shift that would bring the child to its preferred
            // angle.
            double overlapAngle = targetTurn - (sweepEnd + node.spacing);
            if (overlapAngle >= 0.0) {
                if (targetTurn + node.extent >= sweep) {
                    // Reaching the preferred angle would pass the wedge end, so shift only up to
                    // the end, or turn this into a backward move when the child does not fit
                    // there.
                    if (sweepEnd + node.width() <= sweep) overlapAngle = sweep - sweepEnd - node.width();
                    else overlapAngle = 2.0 * (sweep - (targetTurn + node.extent));
                }
            }
            node.shift = 0.0;
            if (overlapAngle >= 0.0) {
                node.shift = overlapAngle;
                // Remember the last sibling with a forward shift; backward moves borrow from it.
                edge = item;
                edgeNode = node;
            } else {
                // move the node back and take the rest from the shifts of earlier siblings
                if (-overlapAngle > node.extent + node.spacing) overlapAngle = (node.extent + node.spacing) / 2.0;
                else overlapAngle /= -2.0;
                // Backward moves are half the overlap, capped at half the child's extent plus
                // spacing.
                sweepEnd -= overlapAngle;
                if (sweepEnd <= sweep && sweepEnd + node.width() > sweep) {
                    double previousEnd = sweepEnd + overlapAngle;
                    overlapAngle = previousEnd + node.width() - sweep;
                    sweepEnd = previousEnd - overlapAngle;
                }
                // Take the move from earlier shifts, newest first, zeroing each one used up; if
                // none remain, the move on sweepEnd is undone.
                while (edge != null && overlapAngle > edgeNode.shift) {
                    overlapAngle -= edgeNode.shift;
                    edgeNode.shift = 0.0;
                    edge = edge.previous();
                    edgeNode = edge != null ? nodeInfo(((Edge) edge.getInfo()).target()) : null;
                }
                if (edge != null) edgeNode.shift -= overlapAngle;
                else sweepEnd += overlapAngle;
            }
            sweepEnd += node.width();
        }
        return sweepEnd;
    }

    protected double getWedgeAngle(Node graph) {
        if (!hasInitialPosition(graph))
            return super.getWedgeAngle(graph);
        else
            return graph.outDegree() == 0 ? getLeafWedge() : getInnerWedge();
    }

    boolean hasInitialPosition(Node graph) {
        // Roots have no incoming edge to carry a preferred angle.
        if (!hasPositions || graph.inDegree() == 0) {
            return false;
        }
        return positions.get(graph.firstInEdge()) != null;
    }
}
