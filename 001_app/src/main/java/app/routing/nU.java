package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws it when selected.
 */
public interface nU {
}
