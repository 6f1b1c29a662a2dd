/*
 * Looks up the Meson texts by key and fills in the params.
 */
package com.jetbrains.cidr.meson.bundle

import com.intellij.DynamicBundle

object MesonBundle : DynamicBundle("messages.MesonBundle") {
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
