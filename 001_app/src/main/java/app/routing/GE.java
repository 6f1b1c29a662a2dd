package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that gives the margins kept around nodes.
 */
public interface GE {
}
