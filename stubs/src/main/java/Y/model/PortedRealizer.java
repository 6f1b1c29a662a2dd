// Stand-in for the graph library's node realizer with ports, which takes its margin from the node it draws.
package Y.model;

public class PortedRealizer extends NodeRealizer {
}
