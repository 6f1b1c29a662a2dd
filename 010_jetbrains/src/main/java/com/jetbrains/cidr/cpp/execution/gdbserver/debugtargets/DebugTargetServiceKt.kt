/*
 * Reads the boolean advanced setting that is checked before any non-native debug target is used.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.openapi.options.advanced.AdvancedSettings

const val CLION_DEBUG_TARGETS_ENABLED: String = "clion.debug.targets.enabled"

private const val ATTR_SELECTED = "selected"

fun getDebugTargetsEnabled() = AdvancedSettings.getBoolean(CLION_DEBUG_TARGETS_ENABLED)
