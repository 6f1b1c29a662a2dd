/*
 * Looks up the unattended host's localized texts by key in this resource bundle, filling in
 * params.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.CodeWithMeUnattendedHostBundle"

object CodeWithMeUnattendedHostBundle : DynamicBundle(BUNDLE) {
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
