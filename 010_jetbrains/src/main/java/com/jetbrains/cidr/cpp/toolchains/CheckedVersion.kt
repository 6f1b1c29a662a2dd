package com.jetbrains.cidr.cpp.toolchains

import com.jetbrains.cidr.toolchains.ToolVersion

/**
 * The version of one tool of a toolchain as a version checker found it: the version read from the tool (null when it
 * was not found), whether the tool is the bundled one or the selected tool set's own, and a warning about the version.
 */
class CheckedVersion(
  val name: String,
  tool: ToolVersion? = null,
  bundled: Boolean = false,
  val warning: String? = null,
  preferredInSelectedToolSet: Boolean = false,
  disabled: Boolean = false,
) {
  val version: String? = tool?.version
  val rawVersion: String? = tool?.rawVersion
  /** The tool answered, but not as the tool expected. */
  val isUnknown: Boolean = tool?.isUnknown ?: false
  val isBundled: Boolean = bundled
  val isFromToolSet: Boolean = preferredInSelectedToolSet
  val isDisabled: Boolean = disabled

  override fun toString() = "$name ${version ?: "not found"}${warning?.let { "; $it" } ?: ""}"
}
