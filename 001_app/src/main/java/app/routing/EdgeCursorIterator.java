/*
 * Walks a graph view's edges through one cursor that persists across calls, hiding each edge whose
 * source node is unvisited or that is already hidden. It pauses whenever the editor has pending
 * work, and later calls resume at the same edge.
 */
package app.routing;

import Y.graph.Edge;
import Y.graph.EdgeCursor;
import Y.graph.GraphView;

final class EdgeCursorIterator implements CursorIterator{
	private final EdgeCursor cursor;
	private final GraphEditor graphEditor;
	
	EdgeCursorIterator(GraphEditor graphEditor, GraphView graph) {
		this.graphEditor = graphEditor;
		this.cursor = graph.edgeCursor();
		this.cursor.rewind();
	}
	
	// Hides edges while nothing is pending; returns true once the cursor is exhausted.
	public boolean hasNext() {
		// In debug mode, a valid cursor makes the call return whether work is pending, without
		// hiding or advancing.
		for (boolean flag = RouteGraph.debugMode; cursor.valid(); cursor.next()) {
		      if (flag)
		        return !graphEditor.pending.isEmpty();
		      if (!graphEditor.pending.isEmpty())
		        break;
		      Edge edge = cursor.edge();
		      if (!graphEditor.visited.get(edge.source().index()) || edge.isHidden())
		        graphEditor.hide(edge);
		    }
		    return !cursor.valid();
	}
}
