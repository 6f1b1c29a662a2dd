// Stand-in for the protocol model of output a build printed, on standard output or error.
package com.jetbrains.rd.ide.model

class OutputBuildEventModel(
  val isStdOut: Boolean,
  buildId: Long, id: Long, parentId: Long?, eventTime: Long, message: String,
) : BuildEventModel(buildId, id, parentId, eventTime, message)
