// Stand-in for the protocol model of a build event of no particular kind.
package com.jetbrains.rd.ide.model

class PlainBuildEventModel(buildId: Long, id: Long, parentId: Long?, eventTime: Long, message: String) :
  BuildEventModel(buildId, id, parentId, eventTime, message)
