// Stand-in for the protocol model of the progress of a build.
package com.jetbrains.rd.ide.model

class ProgressBuildEventModel(
  val total: Long,
  val progress: Long,
  val unit: String,
  buildId: Long, id: Long, parentId: Long?, eventTime: Long, message: String,
) : BuildEventModel(buildId, id, parentId, eventTime, message)
