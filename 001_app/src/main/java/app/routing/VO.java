package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that handles the bends of an edge.
 */
public interface VO {
}
