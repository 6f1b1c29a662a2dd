package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws its colours.
 */
public interface l {
}
