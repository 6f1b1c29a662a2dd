package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that gives the grid a route is searched on.
 */
public interface Vy {
}
