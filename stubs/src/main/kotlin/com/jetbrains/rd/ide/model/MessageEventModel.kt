// Stand-in for the protocol model of a message of a build: its kind, group, place in a file and details.
package com.jetbrains.rd.ide.model

class MessageEventModel(
  val kind: MessageEventKind,
  val group: String,
  val navigatable: FilePositionModel?,
  val details: String?,
  buildId: Long, id: Long, parentId: Long, eventTime: Long, message: String,
) : BuildEventModel(buildId, id, parentId, eventTime, message)
