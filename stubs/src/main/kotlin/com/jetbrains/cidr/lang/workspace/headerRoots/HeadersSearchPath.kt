// Stand-in for the C/C++ language core's header search paths.
package com.jetbrains.cidr.lang.workspace.headerRoots

data class HeadersSearchPath(
  val path: String,
  val isRecursive: Boolean = false,
  val isFrameworksSearchPath: Boolean = false,
  val isBuiltInHeaders: Boolean = false,
) {
  companion object {
    fun includes(path: String) = HeadersSearchPath(path)
    fun builtInHeaders(path: String) = HeadersSearchPath(path, isBuiltInHeaders = true)
  }
}
