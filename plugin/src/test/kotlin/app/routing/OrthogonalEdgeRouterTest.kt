package app.routing

import Y.geometry.Frame
import Y.geometry.Point2
import Y.model.NodeRealizer
import Y.model.PortedRealizer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class OrthogonalEdgeRouterTest {
  /** A 1000 x 1000 graph with a dragged 40 x 20 node at (100, 100) and a 40 x 40 node at (300, 300). */
  private fun dragged(realizer: NodeRealizer, margin: Double = 0.0): RoutedNode {
    val graph = RouteGraph(0.0, 0.0, 1000.0, 1000.0)
    val node = RoutedNode(graph, Frame(100.0, 100.0, 40.0, 20.0), realizer, margin)
    RoutedNode(graph, Frame(300.0, 300.0, 40.0, 40.0), PortedRealizer(), 0.0)
    return node
  }

  private fun snap(view: NodeLayout, node: RoutedNode, target: Point2): Point2 {
    val router = OrthogonalEdgeRouter(view)
    router.routeWithNode(node.box.center, node)
    return router.computeEdgePath(target)
  }

  @Test
  fun `a dragged node snaps to the lines of other nodes and of its own place`() {
    // x: the other node's center line 320; y: the line through where the node was, 110.
    assertEquals(Point2(320.0, 110.0), snap(NodeLayout(1000.0, 1000.0), dragged(PortedRealizer()), Point2(322.0, 108.0)))
  }

  @Test
  fun `the nearest line within the range wins`() {
    val node = dragged(PortedRealizer())
    // Lines at x 303 (left side), 318 (center) and 333 (right side).
    RoutedNode(node.graph, Frame(303.0, 400.0, 30.0, 30.0), PortedRealizer(), 0.0)
    val view = NodeLayout(1000.0, 1000.0)
    // 320 (the first other node's center) is 1 away, 323 (the box's left side on 303) 2, 318 3.
    assertEquals(320.0, snap(view, node, Point2(321.0, 200.0)).x)
    // 323 is 0.5 away, 320 3.5, 318 5.5 (out of range).
    assertEquals(323.0, snap(view, node, Point2(323.5, 200.0)).x)
    assertEquals(330.0, snap(view, node, Point2(330.0, 200.0)).x)
  }

  @Test
  fun `the range is in view units, so a larger zoom shrinks it`() {
    val view = NodeLayout(1000.0, 1000.0).apply { y = 2.0; setCenter(500.0, 500.0) }
    assertEquals(Point2(320.0, 200.0), snap(view, dragged(PortedRealizer()), Point2(322.0, 200.0)))
    assertEquals(Point2(323.0, 200.0), snap(view, dragged(PortedRealizer()), Point2(323.0, 200.0)))
  }

  @Test
  fun `nodes outside the visible rectangle add no lines`() {
    val view = NodeLayout(200.0, 200.0).apply { setCenter(600.0, 600.0) }
    assertEquals(Point2(322.0, 200.0), snap(view, dragged(PortedRealizer()), Point2(322.0, 200.0)))
  }

  @Test
  fun `the margin of the realizer, or else of the node, keeps the box off the graph's sides`() {
    // With a margin of 10 the box's half width is 30, so its left side at x - 30 lines up with the graph's left side.
    assertEquals(30.0, snap(NodeLayout(1000.0, 1000.0), dragged(MarginRealizer(10.0)), Point2(32.0, 200.0)).x)
    assertEquals(30.0, snap(NodeLayout(1000.0, 1000.0), dragged(PortedRealizer(), margin = 10.0), Point2(32.0, 200.0)).x)
    assertEquals(32.0, snap(NodeLayout(1000.0, 1000.0), dragged(NodeRealizer(), margin = 10.0), Point2(32.0, 200.0)).x)
  }

  @Test
  fun `a shape, a router never started and a reset router leave the target as it is`() {
    val router = OrthogonalEdgeRouter(NodeLayout(1000.0, 1000.0))
    val target = Point2(322.0, 108.0)
    assertEquals(target, router.computeEdgePath(target))
    router.routeWithShape(Point2(120.0, 110.0), NodeShape(Y.geometry.BoundingBox(100.0, 100.0, 40.0, 20.0)))
    assertEquals(target, router.computeEdgePath(target))
    val node = dragged(PortedRealizer())
    router.routeWithNode(node.box.center, node)
    router.reset()
    assertEquals(target, router.computeEdgePath(target))
  }
}
