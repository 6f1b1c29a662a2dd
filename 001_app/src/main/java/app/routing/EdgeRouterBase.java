package app.routing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the routers that move a dragged point onto nearby alignment lines. A route starts at an
 * origin with a search range (in view units) and is resolved for each new target: of the
 * candidates found, the heaviest vertical one gives x and the heaviest horizontal one gives y.
 */
public abstract class EdgeRouterBase {
    private final NodeLayout view;
    private Y.geometry.Point2 origin;
    private double range;
    /** The lines the last resolve snapped to. */
    private final List snapLines = new ArrayList();

    protected EdgeRouterBase(NodeLayout view) {
        this.view = view;
    }

    /** Ends the route. */
    public void reset() {
        origin = null;
        range = 0.0;
        snapLines.clear();
    }

    protected void setOrigin(Y.geometry.Point2 origin) {
        this.origin = origin;
    }

    protected void setDistance(double range) {
        this.range = range;
    }

    protected double getRange() {
        return range;
    }

    /** The view the router works in: its scale turns the range into model units. */
    protected NodeLayout getView() {
        return view;
    }

    /** Starts a route from the origin set. */
    protected void initialize() {
        snapLines.clear();
    }

    /** Readies the router for the next target. */
    protected void prepare() {
        snapLines.clear();
    }

    /**
     * Returns the target with x taken from the heaviest vertical candidate and y from the heaviest
     * horizontal one; a coordinate without a candidate stays. Of equal weights the first wins.
     */
    protected Y.geometry.Point2 resolve(List candidates, Y.geometry.Point2 target) {
        ScanSegment bestX = null;
        ScanSegment bestY = null;
        for (Iterator it = candidates.iterator(); it.hasNext(); ) {
            ScanSegment candidate = (ScanSegment) it.next();
            if (candidate.vertical) {
                if (bestX == null || candidate.weight > bestX.weight) bestX = candidate;
            } else if (bestY == null || candidate.weight > bestY.weight) {
                bestY = candidate;
            }
        }
        if (bestX != null) snapLines.add(bestX.event);
        if (bestY != null) snapLines.add(bestY.event);
        return new Y.geometry.Point2(bestX != null ? bestX.value : target.getX(), bestY != null ? bestY.value : target.getY());
    }

    /** The lines the last resolved target was moved onto, the vertical one first. */
    public List getSnapLines() {
        return snapLines;
    }
}
