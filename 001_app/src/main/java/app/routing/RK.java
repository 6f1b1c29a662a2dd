package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that provides the ports of an edge.
 */
public interface RK {
}
