/*
 * Lays out a small tree with RadialLayout and measures where p's three children land around p,
 * with angles counted from the direction back to the root. Preferred angles come from a DataMap
 * keyed by edge. Each test builds a fresh Tree, configures the layout through run, and compares
 * the placement with those angles, with the tolerance set by setAngle, or with the edge order.
 */
package app.treelayout

import app.graph.DataMap
import app.graph.Graph
import app.graph.Node
import app.util.NodeMaps
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

class RadialLayoutTest {
  /** A root with children p and q; p's three children prefer the angles 250, 110 and 180, in that edge order. */
  private class Tree(angleOnP: Boolean) {
    val graph = Graph()
    val root: Node = graph.createNode()
    val p: Node = graph.createNode()
    /**
     * Preferred angles in degrees per edge, which the layout reads after attach.
     */
    val angles = DataMap()
    val preferred = doubleArrayOf(250.0, 110.0, 180.0)
    val kids: List<Node>

    init {
      val rootToP = graph.createEdge(root, p)
      // Without this entry p's incoming edge has no preferred angle, and the even-spread test
      // relies on that.
      if (angleOnP) angles.setDouble(rootToP, 180.0)
      // A second child of the root with no children of its own, so p is not the root's only
      // branch.
      graph.createEdge(root, graph.createNode())
      kids = preferred.map { angle -> graph.createNode().also { angles.setDouble(graph.createEdge(p, it), angle) } }
    }

    fun run(configure: RadialLayout.() -> Unit = {}) {
      val layout = RadialLayout()
      layout.configure()
      layout.attach(angles, NodeMaps.create())
      layout.doLayout(graph)
    }

    /** The angle of the kid around p, counted from the direction back to the root. */
    fun angleOf(kid: Node): Double {
      val back = deg(graph.getCenterX(root) - graph.getCenterX(p), graph.getCenterY(root) - graph.getCenterY(p))
      val own = deg(graph.getCenterX(kid) - graph.getCenterX(p), graph.getCenterY(kid) - graph.getCenterY(p))
      // Adding 360 before the second modulo maps negative differences into the range 0 to 360. For
      // example, own at −90 and back at 180 give −270, then 90.
      return ((own - back) % 360 + 360) % 360
    }

    fun distanceOf(kid: Node) = hypot(graph.getCenterX(kid) - graph.getCenterX(p), graph.getCenterY(kid) - graph.getCenterY(p))

    private fun deg(x: Double, y: Double) = Math.toDegrees(atan2(y, x))
  }

  @Test
  fun `children are placed near their preferred angles, in their order`() {
    val tree = Tree(angleOnP = true)
    // isCustomOrder is set so the children follow their preferred angles rather than their edge
    // order.
    tree.run { isCustomOrder = true }
    tree.kids.forEachIndexed { i, kid -> assertTrue(abs(tree.angleOf(kid) - tree.preferred[i]) < 25.0, "kid $i at ${tree.angleOf(kid)}") }
  }

  @Test
  fun `a node whose incoming edge has no preferred angle spreads its children evenly`() {
    val tree = Tree(angleOnP = false)
    tree.run()
    // Rounding to one decimal before comparing absorbs floating error. Three children are spread
    // 60 degrees apart around 180, the direction away from the root.
    assertEquals(listOf(120.0, 180.0, 240.0), tree.kids.map { Math.round(tree.angleOf(it) * 10) / 10.0 })
  }

  @Test
  fun `a tighter tolerance moves the children out until they lie within it`() {
    val loose = Tree(angleOnP = true).apply { run { isCustomOrder = true } }
    val tight = Tree(angleOnP = true).apply { run { isCustomOrder = true; setAngle(20.0) } }
    tight.kids.forEachIndexed { i, kid -> assertTrue(abs(tight.angleOf(kid) - tight.preferred[i]) <= 20.0) }
    // Meeting the 20-degree limit costs distance: kid 0 sits farther from p than it does under the
    // default tolerance.
    assertTrue(tight.distanceOf(tight.kids[0]) > loose.distanceOf(loose.kids[0]))
  }

  @Test
  fun `bypass keeps the edge order that the custom order would sort`() {
    val sorted = Tree(angleOnP = true).apply { run { isCustomOrder = true } }
    val kept = Tree(angleOnP = true).apply { run { isCustomOrder = true; bypass = true } }
    // With custom order the angles rise as 110, 180, 250, which is kids 1, 2, 0. With bypass they
    // rise in edge order 0, 1, 2.
    assertTrue(sorted.angleOf(sorted.kids[1]) < sorted.angleOf(sorted.kids[2]) && sorted.angleOf(sorted.kids[2]) < sorted.angleOf(sorted.kids[0]))
    assertTrue(kept.angleOf(kept.kids[0]) < kept.angleOf(kept.kids[1]) && kept.angleOf(kept.kids[1]) < kept.angleOf(kept.kids[2]))
  }
}
