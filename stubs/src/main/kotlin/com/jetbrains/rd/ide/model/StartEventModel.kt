// Stand-in for the protocol model of the start of a build step.
package com.jetbrains.rd.ide.model

class StartEventModel(buildId: Long, id: Long, parentId: Long?, eventTime: Long, message: String) :
  BuildEventModel(buildId, id, parentId, eventTime, message)
