package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws its ports.
 */
public interface nP {
}
