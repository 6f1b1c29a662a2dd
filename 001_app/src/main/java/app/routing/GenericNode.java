package app.routing;

/**
 * A node drawn by the styles of a named configuration of RealizerFactory.INSTANCE (its default
 * configuration at first).
 */
public class GenericNode {
    /** The style classes, resolved by name on first use. */
    static Class bendStyleClass;
    static Class edgeStyleClass;
    static Class portStyleClass;
    static Class labelStyleClass;
    static Class nodeStyleClass;
    static Class nodeLabelClass;
    static Class arrowStyleClass;
    static Class smoothingStyleClass;
    static Class edgeLabelClass;
    static Class edgeSegmentClass;
    static Class groupStyleClass;
    static Class viewConfigClass;
    static Class shapeStyleClass;
    static Class shapeNodeRealizerClass;
    static Class colorStyleClass;
    static Class selectionStyleClass;
    static Class decorationStyleClass;

    RealizerConfig realizer;
    /** The shape realizer installed by the configuration, if any. */
    Ep shape;
    /** The node style drawing the node, taken from the configuration on refresh. */
    Ek nodeStyle;
    /** False while the node is to be drawn again. */
    boolean valid = true;

    public GenericNode() {
        realizer = RealizerFactory.INSTANCE.getDefaultConfig();
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /** Takes the node style of the configuration. */
    void refresh() {
        nodeStyle = realizer.nodeStyle;
    }

    /** Marks the node to be drawn again. */
    void invalidate() {
        valid = false;
    }
}
