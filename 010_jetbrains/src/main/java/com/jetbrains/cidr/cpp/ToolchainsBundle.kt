/*
 * Looks up localized toolchain texts by key from messages.ToolchainsBundle, formatting params into
 * the text; @JvmStatic lets Java call message as a static method.
 */
package com.jetbrains.cidr.cpp

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.ToolchainsBundle"

/** Texts of the toolchain settings and remote hosts. */
object ToolchainsBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  @Nls
  fun message(@NonNls @PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
