// Stand-in for the graph library's node realizer: what draws a node; the routing code asks only for its kind.
package Y.model;

public class NodeRealizer {
}
