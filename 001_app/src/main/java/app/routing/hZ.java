package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws the bends of its edges.
 */
public interface hZ {
}
