package app.routing;

/**
 * Style of a node configuration (RealizerFactory): the shape realizer that a GenericNode taking up
 * the configuration installs.
 */
public class Ep {
    /** Makes this the node's shape realizer. */
    public void install(GenericNode node) {
        node.shape = this;
    }
}
