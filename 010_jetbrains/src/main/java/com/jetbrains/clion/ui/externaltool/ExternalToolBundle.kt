/*
 * Supplies localized texts for the external tool settings from the ExternalToolBundle resource
 * bundle, formatting the parameters into the message stored under each key.
 */
package com.jetbrains.clion.ui.externaltool

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.ExternalToolBundle"

/** Texts of the external tool settings. */
internal object ExternalToolBundle : DynamicBundle(BUNDLE) {
  @Nls
  fun message(@NonNls @PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
