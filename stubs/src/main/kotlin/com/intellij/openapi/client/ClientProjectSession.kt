// Stand-in for the host's project-level session of one client; the stand-in host has the local client only.
package com.intellij.openapi.client

import com.intellij.openapi.project.Project

interface ClientProjectSession {
  val project: Project
}
