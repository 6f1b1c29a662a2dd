package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that holds the obstacles a route avoids.
 */
public interface z1 {
}
