// Stand-in for the host's registry: keys declared in the descriptor (<registryKey key defaultValue>), overridden by
// a system property of the same name.
package com.intellij.openapi.util.registry

import com.intellij.idea.PluginDescriptor

/**
 * Reads a key from the system property of that name, else from the descriptor default, else throws
 * MissingResourceException; setValue writes only the system property.
 */
class RegistryValue(val key: String) {
  fun asString(): String = System.getProperty(key)
                           ?: PluginDescriptor.extensions("com.intellij.registryKey").firstOrNull { it["key"] == key }?.get("defaultValue")
                           ?: throw java.util.MissingResourceException("Registry key $key is not defined", Registry::class.java.name, key)

  fun asBoolean(): Boolean = asString().toBoolean()
  fun asInteger(): Int = asString().toInt()
  fun asDouble(): Double = asString().toDouble()
  fun isChangedFromDefault(): Boolean = System.getProperty(key) != null
  fun setValue(value: String) { System.setProperty(key, value) }
  fun setValue(value: Boolean) = setValue(value.toString())
  fun setValue(value: Int) = setValue(value.toString())
  override fun toString() = "$key=${runCatching { asString() }.getOrDefault("")}"
}

object Registry {
  @JvmStatic fun get(key: String): RegistryValue = RegistryValue(key)
  @JvmStatic fun `is`(key: String): Boolean = get(key).asBoolean()
  @JvmStatic fun `is`(key: String, defaultValue: Boolean): Boolean = runCatching { get(key).asBoolean() }.getOrDefault(defaultValue)
  @JvmStatic fun intValue(key: String): Int = get(key).asInteger()
  @JvmStatic fun intValue(key: String, defaultValue: Int): Int = runCatching { get(key).asInteger() }.getOrDefault(defaultValue)
  @JvmStatic fun stringValue(key: String): String = get(key).asString()
  @JvmStatic fun doubleValue(key: String): Double = get(key).asDouble()
}
