// Stand-in for the graph library's view configuration, one of the style classes a node configuration may hold.
package Y.V.Y;

public class c {
}
