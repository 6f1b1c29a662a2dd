package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that smooths a route.
 */
public interface GG {
}
