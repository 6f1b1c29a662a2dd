package app.routing;

/**
 * A named node configuration: one instance per style class, null where the configuration has none.
 */
final class RealizerConfig {
    final String name;
    hZ bendStyle;
    YF edgeStyle;
    nP portStyle;
    y labelStyle;
    Ek nodeStyle;
    Iy nodeLabel;
    hu arrowStyle;
    ZI smoothingStyle;
    YO edgeLabel;
    E3 edgeSegment;
    nC groupStyle;
    Y.V.Y.c viewConfig;
    kC shapeStyle;
    Ep shapeNodeRealizer;
    l colorStyle;
    nU selectionStyle;
    Ev decorationStyle;

    RealizerConfig(String name) {
        this.name = name;
    }
}
