package app.routing;

/**
 * Role of a routing profile (LayoutProfileRegistry): the strategy that places the labels of an edge.
 */
public interface Ib {
}
