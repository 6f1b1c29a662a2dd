package app.routing;

/**
 * A named set of routing strategies, one per role; a role left empty is null.
 */
final class RouterProfile {
    final String name;
    RK portProvider;
    GE nodeMargins;
    z1 obstacleMap;
    Vy searchGrid;
    hK connectorPolicy;
    Gc pathCalculator;
    zy edgeCostModel;
    Ib labelPlacer;
    nT routingStrategy;
    nH turnPenalty;
    VO bendHandler;
    Ik crossingCounter;
    IT endpointPolicy;
    ZV shapeOracle;
    VR routeRepairer;
    GG pathSmoother;

    RouterProfile(String name) {
        this.name = name;
    }
}
