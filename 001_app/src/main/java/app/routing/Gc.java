package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that calculates the path of an edge.
 */
public interface Gc {
}
