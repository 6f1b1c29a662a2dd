package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that repairs a route that became invalid.
 */
public interface VR {
}
