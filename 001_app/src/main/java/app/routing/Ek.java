package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws the node itself.
 */
public interface Ek {
}
