/*
 * Exercises the shared LayoutProfileRegistry.INSTANCE: registering, applying and unregistering
 * profiles, which handler sets register accepts, and the live view of profile names. Each test
 * removes what it registers in a finally block, since the registry outlives the test.
 */
package app.routing

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LayoutProfileRegistryTest {
  private val registry = LayoutProfileRegistry.INSTANCE

  @Test
  fun `a context takes up a registered profile, runs its hook and drops its route`() {
    val hooked = mutableListOf<RouterContext>()
    val handlers = registry.createDefaultHandlers()
    // The lambda records each context it is called with, so the test can count the calls.
    val hook = ZV { hooked += it }
    handlers[ZV::class.java] = hook
    registry.register("hooked", handlers)
    try {
      val context = RouterContext()
      context.route = listOf("a bend")
      registry.applyProfile(context, "hooked")
      assertEquals("hooked", RouterContext.getProfile(context).name)
      assertSame(hook, registry.getHandler("hooked", ZV::class.java))
      assertEquals(listOf(context), hooked)
      assertNull(context.route)
      // The same profile again changes nothing.
      context.route = listOf("a bend")
      // A second apply of the profile the context already has does nothing: the hook count stays 1
      // and the new route survives.
      registry.applyProfile(context, "hooked")
      assertEquals(1, hooked.size)
      assertEquals(listOf("a bend"), context.route)
    } finally {
      registry.unregister("hooked")
    }
  }

  @Test
  fun `a profile without path calculator or bend handler is refused and the old one stays`() {
    registry.register("kept", registry.createDefaultHandlers())
    try {
      val old = registry.getHandler("kept", Gc::class.java)
      for (missing in listOf(Gc::class.java, VO::class.java)) {
        val handlers = registry.createDefaultHandlers().apply { remove(missing) }
        // Dropping either Gc or VO from an otherwise default set makes register throw.
        assertThrows(IllegalArgumentException::class.java) { registry.register("kept", handlers) }
      }
      // The refused registrations leave the earlier handler in place.
      assertSame(old, registry.getHandler("kept", Gc::class.java))
    } finally {
      registry.unregister("kept")
    }
  }

  @Test
  fun `unknown names and roles find nothing, and the names follow registrations`() {
    // names is read before the registration yet reflects it, so profileNames is a live view.
    val names = registry.profileNames
    assertFalse("listed" in names)
    assertThrows(IllegalArgumentException::class.java) { registry.applyProfile(RouterContext(), "listed") }
    registry.register("listed", registry.createDefaultHandlers())
    assertTrue("listed" in names)
    // The test expects no default handler under RK, and a class that is no role at all also finds
    // null.
    assertNull(registry.getHandler("listed", RK::class.java))
    assertNull(registry.getHandler("listed", String::class.java))
    registry.unregister("listed")
    assertFalse("listed" in names)
    assertNull(registry.getHandler("listed", Gc::class.java))
    // The view is read-only: adding through a mutable cast throws UnsupportedOperationException.
    assertThrows(UnsupportedOperationException::class.java) { (names as MutableSet<Any?>).add("x") }
  }
}
