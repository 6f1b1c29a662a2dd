/*
 * Loads every class the descriptor names with initialization turned off and checks it against the
 * type its registration asks for. Each mismatch goes into a list, so one run reports all of them
 * in a single assertion message.
 */
package project

import com.intellij.idea.PluginDescriptor
import com.intellij.openapi.actionSystem.AnAction
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Every class plugin.xml registers exists and has the type its extension point, action or listener asks for. */
class DescriptorTest {
  @Test
  fun `registered classes exist and have the asked type`() {
    val problems = mutableListOf<String>()
    // Classes are loaded without running their static parts (a class whose string table is empty throws there).
    fun type(name: String?): Class<*> = Class.forName(name, false, javaClass.classLoader)
    fun check(what: String, className: String?, type: Class<*>) {
      // A missing class name, or one that fails to load, gives null and is recorded as a problem,
      // just like a class of the wrong type.
      val loaded = className?.let { runCatching { Class.forName(it, false, javaClass.classLoader) }.getOrNull() }
      if (loaded == null || !type.isAssignableFrom(loaded)) problems += "$what: $className is not a ${type.name}"
    }
    for ((name, registrations) in PluginDescriptor.extensions) {
      val point = PluginDescriptor.extensionPoints[name]
      if (point == null) {
        problems += "$name: no such extension point"
        continue
      }
      for (registration in registrations) {
        val interfaceName = point["interface"]
        when {
          // A service is checked against its serviceInterface, or against its own class when that
          // is absent, which only proves the class exists.
          registration["serviceImplementation"] != null ->
            check(name, registration["serviceImplementation"], type(registration["serviceInterface"] ?: registration["serviceImplementation"]))
          // When a point declares no interface, any loadable class passes. An interface name that
          // fails to load throws from type and fails the test outright instead of being listed.
          interfaceName != null -> check(name, registration.implementation, type(interfaceName))
          else -> registration.implementation?.let { check(name, it, Any::class.java) }
        }
      }
    }
    PluginDescriptor.actions.forEach { it["class"]?.let { c -> check("action ${it["id"]}", c, AnAction::class.java) } }
    (PluginDescriptor.applicationListeners + PluginDescriptor.projectListeners).forEach { check("listener", it["class"], type(it["topic"])) }
    assertTrue(problems.isEmpty(), problems.joinToString("\n"))
  }
}
