/*
 * Checks NodeMoveAnimation's timing and how it interpolates the layout's y value and center.
 */
package app.routing

import Y.anim.AnimationPlayer
import java.awt.geom.Point2D
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NodeMoveAnimationTest {
  @Test
  fun `the player moves the layout to its target in half a second`() {
    val view = NodeLayout(100.0, 100.0)
    val started = System.nanoTime()
    AnimationPlayer().play(NodeMoveAnimation(view, 2.0, Point2D.Double(300.0, 200.0)))
    // Elapsed nanoseconds divided by 1,000,000 give milliseconds, so play returns only after at
    // least 500 ms.
    assertTrue((System.nanoTime() - started) / 1_000_000 >= 500)
    assertEquals(2.0, view.y)
    assertEquals(Point2D.Double(300.0, 200.0), view.center)
  }

  @Test
  fun `the move starts from where the layout is when it starts`() {
    val view = NodeLayout(100.0, 100.0)
    val animation = NodeMoveAnimation(view, 3.0, Point2D.Double(30.0, 50.0))
    view.setCenter(10.0, 10.0)
    animation.saveStart()
    // The start is (10, 10) with y 1, so a quarter of the way gives 10 + 0.25 × 20 = 15, 10 + 0.25
    // × 40 = 20 and 1 + 0.25 × 2 = 1.5.
    animation.interpolate(0.25)
    assertEquals(1.5, view.y)
    assertEquals(Point2D.Double(15.0, 20.0), view.center)
  }
}
