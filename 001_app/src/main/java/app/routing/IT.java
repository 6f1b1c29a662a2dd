package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that decides where a route ends.
 */
public interface IT {
}
