// Stand-in for the protocol model of the start of a build, with its description and the console its output goes to.
package com.jetbrains.rd.ide.model

class StartBuildEventModel(
  val buildDescriptor: BuildDescriptorModel,
  val consoleTextControlId: TextControlId?,
  buildId: Long, id: Long, parentId: Long?, eventTime: Long, message: String,
) : BuildEventModel(buildId, id, parentId, eventTime, message)
