package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws the segments of its edges.
 */
public interface E3 {
}
