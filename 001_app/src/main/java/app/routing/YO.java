package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws the labels of its edges.
 */
public interface YO {
}
