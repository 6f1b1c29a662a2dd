// Stand-in for the protocol model of the end of a build step, with its result.
package com.jetbrains.rd.ide.model

class FinishEventModel(
  val result: BuildResultKindModel,
  buildId: Long, id: Long, parentId: Long?, eventTime: Long, message: String,
) : BuildEventModel(buildId, id, parentId, eventTime, message)
