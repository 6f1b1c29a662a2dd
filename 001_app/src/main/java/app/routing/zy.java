package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that prices an edge's route.
 */
public interface zy {
}
