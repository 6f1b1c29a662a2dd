// Stand-in for the protocol model of a build event sent to the clients' build tool window: the build, the event and its parent (ids), its time and message.
package com.jetbrains.rd.ide.model

abstract class BuildEventModel(
  val buildId: Long,
  val id: Long,
  val parentId: Long?,
  val eventTime: Long,
  val message: String,
)
