// Stand-in for the protocol model of the description of a build.
package com.jetbrains.rd.ide.model

data class BuildDescriptorModel(
  val id: Long,
  val title: String,
  val workingDir: String,
  val startTime: Long,
  val activateToolWindowWhenAdded: Boolean?,
  val activateToolWindowWhenFailed: Boolean?,
  val autoFocusContent: Boolean?,
)
