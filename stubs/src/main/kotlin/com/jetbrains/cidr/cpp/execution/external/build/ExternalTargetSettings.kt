// Stand-in for the C/C++ core's opening of the custom build targets settings at a target.
package com.jetbrains.cidr.cpp.execution.external.build

import com.intellij.openapi.project.Project

fun showExternalTargetSettings(project: Project, target: CLionExternalBuildTarget?) =
  CLionExternalBuildManager.getInstance(project).showSettings(target)
