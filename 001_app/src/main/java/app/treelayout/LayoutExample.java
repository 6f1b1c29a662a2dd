/*
 * Builds a seven-node tree from the names array: root has children a, b and c, and a has children
 * a1, a2 and a3. RadialLayout places it, with preferred angles for the edge root to a and for a's
 * three edges, and the center of each node is printed. Each laid-out center then gets a 30 by 30
 * box in a 600 by 600 route graph. The router drags c's box to a point near a1's x and root's y,
 * and the snapped point and the lines it snapped to are printed.
 */
package app.treelayout;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.routing.MarginRealizer;
import app.routing.NodeLayout;
import app.routing.OrthogonalEdgeRouter;
import app.routing.RouteGraph;
import app.routing.RoutedNode;
import app.util.NodeMaps;

/**
 * The library at work on a small tree: RadialLayout places it, with preferred angles for the
 * children of node a, then OrthogonalEdgeRouter snaps a dragged node onto the lines of the others.
 * Run (README, "Start"): java -cp plugin/target/classes:stubs/target/classes app.treelayout.LayoutExample
 */
public final class LayoutExample {
    public static void main(String[] args) {
        Graph graph = new Graph();
        String[] names = {"root", "a", "b", "c", "a1", "a2", "a3"};
        Node[] nodes = new Node[names.length];
        // nodes[i] pairs with names[i], so nodes[0] is root, nodes[1] is a, nodes[3] is c and
        // nodes[4] is a1.
        for (int i = 0; i < nodes.length; i++) nodes[i] = graph.createNode();
        // Only the root gets a center before layout, at (300, 300), the middle of the 600 by 600
        // area used below.
        graph.setCenter(nodes[0], 300, 300);
        // Preferred angles in degrees, counted from the direction back to the parent (180: straight on).
        DataMap angles = new DataMap();
        angles.setDouble(edge(graph, nodes[0], nodes[1]), 180);
        // The edges to b and c get no entry in angles.
        graph.createEdge(nodes[0], nodes[2]);
        graph.createEdge(nodes[0], nodes[3]);
        angles.setDouble(edge(graph, nodes[1], nodes[4]), 200);
        angles.setDouble(edge(graph, nodes[1], nodes[5]), 120);
        angles.setDouble(edge(graph, nodes[1], nodes[6]), 160);

        RadialLayout layout = new RadialLayout();
        layout.setCustomOrder(true);
        layout.attach(angles, NodeMaps.create());
        layout.doLayout(graph);
        System.out.println("RadialLayout positions:");
        for (int i = 0; i < nodes.length; i++) {
            System.out.printf("  %-4s (%.1f, %.1f)%n", names[i], graph.getCenterX(nodes[i]), graph.getCenterY(nodes[i]));
        }

        RouteGraph routeGraph = new RouteGraph(0, 0, 600, 600);
        RoutedNode[] routed = new RoutedNode[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            // Subtracting 15 from each coordinate centers the 30 by 30 frame on the laid-out
            // point; the RoutedNode constructor adds the node to routeGraph itself.
            routed[i] = new RoutedNode(routeGraph, new Y.geometry.Frame(graph.getCenterX(nodes[i]) - 15,
                    graph.getCenterY(nodes[i]) - 15, 30, 30), new MarginRealizer(5), 5);
        }
        // A 600 by 600 view starts at zoom 1, so the scale the routers read is 1.
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter(new NodeLayout(600, 600));
        Y.geometry.Point2 start = routed[3].getBox().getCenter();
        // The target is 3 right of a1's x and 2 above root's y, so the printed result shows
        // whether it is pulled onto those lines.
        Y.geometry.Point2 target = new Y.geometry.Point2(graph.getCenterX(nodes[4]) + 3, graph.getCenterY(nodes[0]) - 2);
        router.routeWithNode(start, routed[3]);
        Y.geometry.Point2 path = router.computeEdgePath(target);
        System.out.printf("OrthogonalEdgeRouter: c dragged from %s to %s%n", text(start), text(target));
        System.out.printf("  snapped to %s%n", text(path));
        // An orientation of 1 marks a vertical line, which fixes x, so its x is printed; any other
        // orientation prints y.
        for (Object line : router.getSnapLines()) {
            app.routing.ScanEvent event = (app.routing.ScanEvent) line;
            System.out.printf("  on the line %s%n", event.getOrientation() == 1
                    ? String.format("x = %.1f", event.getPosition().getX()) : String.format("y = %.1f", event.getPosition().getY()));
        }
    }

    private static String text(Y.geometry.Point2 point) {
        return String.format("(%.1f, %.1f)", point.getX(), point.getY());
    }

    private static Edge edge(Graph graph, Node source, Node target) {
        return graph.createEdge(source, target);
    }
}
