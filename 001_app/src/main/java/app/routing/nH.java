package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that prices a turn of a route.
 */
public interface nH {
}
