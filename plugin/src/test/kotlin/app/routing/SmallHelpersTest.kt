/*
 * Exercises three small helpers in one test: a cubic's evaluation, a RenderingHints key that
 * accepts only null or values of its given type, and a text wrapper's toString.
 */
package app.routing

import java.awt.RenderingHints
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class SmallHelpersTest {
  @Test
  fun `polynomial, typed hint key and text wrapper`() {
    val cubic = CubicPolynomial(1f, 2f, 3f, 4f)
    assertEquals(10f, cubic.evaluate(1f))
    // At 2 the value is 1 + 2·2 + 3·4 + 4·8 = 49, so the arguments are coefficients of rising
    // powers.
    assertEquals(49f, cubic.evaluate(2f))

    val key = TypedHintKey(4711, String::class.java, "label font name")
    val hints = RenderingHints(key, "Serif")
    hints[key] = null
    // An Int for a String key is rejected by the key's compatibility check.
    assertThrows(IllegalArgumentException::class.java) { hints[key] = 12 }
    assertEquals("label font name", key.toString())

    assertEquals("text", TextWrapper("text").toString())
  }
}
