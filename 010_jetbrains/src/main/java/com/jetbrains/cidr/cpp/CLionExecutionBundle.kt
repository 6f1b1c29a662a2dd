/*
 * Looks up localized C/C++ run and debug texts by key from the messages.CLionExecutionBundle
 * resource bundle.
 */
package com.jetbrains.cidr.cpp

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey
import java.util.function.Supplier

private const val BUNDLE = "messages.CLionExecutionBundle"

/**
 * Texts of the C/C++ run and debug features (messages/CLionExecutionBundle.properties).
 */
object CLionExecutionBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)

  /**
   * Returns a Supplier that resolves the text each time it is called, rather than once now.
   */
  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): Supplier<String> = getLazyMessage(key, *params)
}
