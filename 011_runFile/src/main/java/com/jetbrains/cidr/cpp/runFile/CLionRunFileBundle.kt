/*
 * Looks up localized run-file texts by key and formats the given parameters into them.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.DynamicBundle

internal object CLionRunFileBundle : DynamicBundle("messages.CLionRunFileBundle") {
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
