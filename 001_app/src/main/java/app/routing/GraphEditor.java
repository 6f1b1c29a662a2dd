package app.routing;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;

/**
 * Shows the part of a graph that is reached from chosen nodes: it visits the nodes reached along
 * the edges, then hides every edge whose source it has not visited.
 */
class GraphEditor {
    private final Y.graph.GraphView view;
    /** The visited nodes, by index. */
    final BitSet visited = new BitSet();
    /** Visited nodes whose out edges are still to be followed. */
    final Deque pending = new ArrayDeque();

    GraphEditor(Y.graph.GraphView view) {
        this.view = view;
    }

    void hide(Y.graph.Edge edge) {
        view.hide(edge);
    }

    /** Hides the edges leaving nodes that are not reached from the given ones. */
    void showReachable(Y.graph.Node[] starts) {
        for (int i = 0; i < starts.length; i++) {
            visit(starts[i]);
        }
        CursorIterator hiding = new EdgeCursorIterator(this, view);
        do {
            while (!pending.isEmpty()) {
                Y.graph.Node node = (Y.graph.Node) pending.removeFirst();
                for (Y.graph.EdgeCursor edges = view.edgeCursor(); edges.valid(); edges.next()) {
                    if (edges.edge().source() == node) visit(edges.edge().target());
                }
            }
        } while (!hiding.hasNext() && !pending.isEmpty());
    }

    private void visit(Y.graph.Node node) {
        if (!visited.get(node.index())) {
            visited.set(node.index());
            pending.addLast(node);
        }
    }
}
