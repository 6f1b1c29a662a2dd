/*
 * Checks that undoing an EdgeUndoableEdit through a Swing UndoManager takes the edge out of the
 * graph and redoing puts the same edge object back, still starting at its original source.
 */
package app.routing

import Y.graph.Graph
import javax.swing.undo.UndoManager
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EdgeUndoableEditTest {
  @Test
  fun `the undo manager removes a created edge and puts the same edge back`() {
    val graph = Graph()
    val source = graph.createNode()
    val edge = graph.createEdge(source, graph.createNode())
    val manager = UndoManager()
    manager.addEdit(EdgeUndoableEdit(graph, edge))
    manager.undo()
    assertFalse(graph.contains(edge))
    manager.redo()
    assertTrue(graph.contains(edge))
    val cursor = graph.edgeCursor()
    assertSame(source, cursor.edge().source())
  }
}
