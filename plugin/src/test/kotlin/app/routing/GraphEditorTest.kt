/*
 * Checks showReachable from n0 on a five-node graph, with RouteGraph.debugMode off and on.
 */
package app.routing

import Y.graph.GraphView
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GraphEditorTest {
  /** n0 -> n1 -> n2, and n3 -> n0, n4 -> n3. */
  private fun run(): List<Boolean> {
    val view = GraphView()
    val n = List(5) { view.createNode() }
    val edges = listOf(view.createEdge(n[0], n[1]), view.createEdge(n[1], n[2]), view.createEdge(n[3], n[0]), view.createEdge(n[4], n[3]))
    GraphEditor(view).showReachable(arrayOf(n[0]))
    return edges.map { it.isHidden }
  }

  @Test
  fun `the edges of nodes not reached from the start are hidden`() {
    // n0 reaches only n1 and n2, so the edges n3 -> n0 and n4 -> n3 are hidden.
    assertEquals(listOf(false, false, true, true), run())
  }

  @Test
  fun `in debug mode nothing is hidden`() {
    RouteGraph.debugMode = true
    try {
      assertEquals(listOf(false, false, false, false), run())
    } finally {
      // debugMode is shared static state, reset here so later tests see it off.
      RouteGraph.debugMode = false
    }
  }
}
