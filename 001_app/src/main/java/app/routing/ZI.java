package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws the smoothing of its edges.
 */
public interface ZI {
}
