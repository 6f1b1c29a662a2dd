package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that counts the crossings of a route.
 */
public interface Ik {
}
