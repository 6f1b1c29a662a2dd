package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws the arrows of its edges.
 */
public interface hu {
}
