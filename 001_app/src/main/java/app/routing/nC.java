package app.routing;

/**
 * Style of a node configuration (RealizerFactory): how a GenericNode draws a group it stands for.
 */
public interface nC {
}
