/*
 * Looks up the Docker toolchain's texts by key in a resource bundle, filling in the given
 * parameters.
 */
package com.jetbrains.cidr.cpp.toolchains.docker

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.CidrDockerBundle"

/** Texts of the Docker toolchain. */
object CidrDockerBundle : DynamicBundle(BUNDLE) {
  /**
   * Static for Java callers, who can then write `CidrDockerBundle.message(...)`.
   */
  @JvmStatic
  @Nls
  fun message(@NonNls @PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)
}
