/*
 * Checks the shared RealizerFactory singleton: named configurations map style classes to style
 * objects, setRealizer installs one on a GenericNode, and lookup reads single entries back. Each
 * test registers its configurations on the singleton and removes them in a finally block, so later
 * tests do not see them.
 */
package app.routing

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RealizerFactoryTest {
  private val factory = RealizerFactory.INSTANCE

  @Test
  fun `a node takes up a named configuration of styles`() {
    val shape = Ep()
    val style = object : Ek {}
    val label = Y.V.Y.c()
    // The map keys are classes, and each value must be an instance of its key, as the
    // ClassCastException case further down shows.
    factory.addConfiguration("round", factory.newMap().apply { put(Ep::class.java, shape); put(Ek::class.java, style); put(Y.V.Y.c::class.java, label) })
    try {
      val node = GenericNode()
      factory.setRealizer(node, "round")
      assertEquals("round", node.realizer.name)
      assertSame(shape, node.shape)
      assertSame(style, node.nodeStyle)
      // Installing a configuration clears the node's valid flag.
      assertFalse(node.valid)
      assertSame(style, factory.lookup("round", Ek::class.java))
      assertSame(label, factory.lookup("round", Y.V.Y.c::class.java))
      // A class that is not in the configuration gives null, not an error.
      assertNull(factory.lookup("round", hZ::class.java))
    } finally {
      factory.removeConfiguration("round")
    }
  }

  @Test
  fun `setting the configuration a node has does not install it again`() {
    factory.addConfiguration("plain", factory.newMap().apply { put(Ep::class.java, Ep()) })
    try {
      val node = GenericNode()
      factory.setRealizer(node, "plain")
      // Clearing the shape and setting valid by hand shows whether the second call reinstalls: a
      // reinstall would restore the shape and clear the flag.
      node.shape = null
      node.valid = true
      factory.setRealizer(node, "plain")
      assertNull(node.shape)
      assertTrue(node.valid)
    } finally {
      factory.removeConfiguration("plain")
    }
  }

  @Test
  fun `unknown names and keys, and styles of the wrong type`() {
    val error = assertThrows(IllegalArgumentException::class.java) { factory.setRealizer(GenericNode(), "none") }
    // The error message quotes the unknown name.
    assertTrue(error.message!!.contains("\"none\""))
    assertNull(factory.lookup("none", Ek::class.java))
    assertThrows(ClassCastException::class.java) {
      // A String under the Ek key fails when added, and the failed configuration is not kept.
      factory.addConfiguration("wrong", factory.newMap().apply { put(Ek::class.java, "not a style") })
    }
    assertFalse("wrong" in factory.configurationNames)
    // An empty map is accepted as a configuration, and any lookup on it gives null.
    factory.addConfiguration("empty", factory.newMap())
    assertTrue("empty" in factory.configurationNames)
    assertNull(factory.lookup("empty", String::class.java))
    factory.removeConfiguration("empty")
    assertFalse("empty" in factory.configurationNames)
  }
}
