package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that decides where an edge connects to a node.
 */
public interface hK {
}
