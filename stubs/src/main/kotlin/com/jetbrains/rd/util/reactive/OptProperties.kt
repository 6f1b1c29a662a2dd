// Stand-in for the rd framework's reading of an optional property with a default.
package com.jetbrains.rd.util.reactive

fun <T : Any> IOptPropertyView<T>.valueOrDefault(default: T): T = valueOrNull ?: default
