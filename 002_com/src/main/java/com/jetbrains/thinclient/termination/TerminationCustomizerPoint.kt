/*
 * Declares the extension point name for contributing TerminationCustomizer implementations.
 */
package com.jetbrains.thinclient.termination

import com.intellij.openapi.extensions.ExtensionPointName

object TerminationCustomizerPoint {
  val extensionPoint = ExtensionPointName.create<TerminationCustomizer>("")
}
