package com.jetbrains.cidr.radler.settings

/**
 * How completion offers symbols that need an include to be added.
 */
enum class RadImportCompletionItemBehavior(private val text: String) {
  NEVER("Never"),
  AFTER_PREFIX("After the first typed characters"),
  ALWAYS("Always");

  override fun toString() = text
}
