// Stand-in for the layout library's map of values by node.
package app.graph;

public class NodeMap extends DataMap {
}
