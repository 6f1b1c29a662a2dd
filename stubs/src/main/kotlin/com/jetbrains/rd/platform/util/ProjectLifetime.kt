// Stand-in for the platform's lifetime of a project under the rd helpers' package: it ends when the project is disposed.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import com.intellij.openapi.rd.util.lifetime as projectLifetime

val Project.lifetime: Lifetime
  get() = this.projectLifetime
