/*
 * Holds the settings of one debug target and the shared icons that show its state.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.icons.AllIcons
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.IconManager
import com.intellij.util.ui.JBUI

import icons.ClionExecutionIcons

import java.io.File

import javax.swing.Icon

/**
 * The data class equality covers all fields, so two targets that differ only in their script lines
 * are not equal.
 */
data class DebugTargetData(
  @NlsSafe
  val name: String,
  val debugTargetUniqueId: Any,
  val binaryFile: File,
  val gdbServerEnabled: Boolean,
  val warmUpMs: Int,
  val persistentSession: Boolean,
  val useConnectionCustomScript: Boolean,
  val connectionScript: List<String>,
) {
  /**
   * All three icons are built once from the same controller icon. The broken icon adds an
   * invalid-configuration layer, and the failed and running icons add warning and success badges.
   */
  companion object {
    val debugTargetBrokenIcon: Icon = IconManager.getInstance().createLayered(
      ClionExecutionIcons.DebugTargetController,
      AllIcons.RunConfigurations.InvalidConfigurationLayer
    )
    val debugTargetFailedIcon: Icon =
      IconManager.getInstance().withIconBadge(ClionExecutionIcons.DebugTargetController, JBUI.CurrentTheme.IconBadge.WARNING)
    val debugTargetRunningIcon: Icon =
      IconManager.getInstance().withIconBadge(ClionExecutionIcons.DebugTargetController, JBUI.CurrentTheme.IconBadge.SUCCESS)
  }
}
