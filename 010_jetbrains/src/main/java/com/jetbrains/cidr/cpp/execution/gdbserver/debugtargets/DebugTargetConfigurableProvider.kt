/*
 * Provides the debug targets settings page only while the debug-targets feature is enabled.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableProvider
import com.intellij.openapi.project.Project

class DebugTargetConfigurableProvider(val project: Project) : ConfigurableProvider() {
  override fun createConfigurable(): Configurable? {
    // The flag is read again here, so a change after canCreateConfigurable was checked still
    // yields null.
    return if (getDebugTargetsEnabled()) NamedDebugTargetConfigurable(project) else null
  }

  override fun canCreateConfigurable(): Boolean {
    return getDebugTargetsEnabled()
  }
}
