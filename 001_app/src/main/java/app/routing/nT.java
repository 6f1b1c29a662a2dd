package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that chooses how an edge is routed.
 */
public interface nT {
}
