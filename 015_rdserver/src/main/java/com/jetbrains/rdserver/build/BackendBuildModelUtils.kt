/*
 * Converts IntelliJ build events into rd protocol models so the backend can send them to a client.
 * The public extension picks a branch by the event's concrete type and copies the common fields
 * (build id, event id, parent id, time, message) plus any type-specific data. Every object used as
 * an identity, including the descriptor id, is turned into a Long by the project's
 * ThreadSafeIdHolder service. Private helpers map message kinds, results, navigatables and
 * descriptors to their model counterparts.
 */
package com.jetbrains.rdserver.build

import com.intellij.build.BuildDescriptor
import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.FileNavigatable
import com.intellij.build.events.BuildEvent
import com.intellij.build.events.EventResult
import com.intellij.build.events.FailureResult
import com.intellij.build.events.FinishBuildEvent
import com.intellij.build.events.FinishEvent
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.OutputBuildEvent
import com.intellij.build.events.ProgressBuildEvent
import com.intellij.build.events.SkippedResult
import com.intellij.build.events.StartBuildEvent
import com.intellij.build.events.StartEvent
import com.intellij.build.events.SuccessResult
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable
import com.jetbrains.rd.ide.model.BuildDescriptorModel
import com.jetbrains.rd.ide.model.BuildEventModel
import com.jetbrains.rd.ide.model.BuildResultKindModel
import com.jetbrains.rd.ide.model.FilePositionModel
import com.jetbrains.rd.ide.model.FinishBuildEventModel
import com.jetbrains.rd.ide.model.FinishEventModel
import com.jetbrains.rd.ide.model.MessageEventKind
import com.jetbrains.rd.ide.model.MessageEventModel
import com.jetbrains.rd.ide.model.OutputBuildEventModel
import com.jetbrains.rd.ide.model.PlainBuildEventModel
import com.jetbrains.rd.ide.model.ProgressBuildEventModel
import com.jetbrains.rd.ide.model.StartBuildEventModel
import com.jetbrains.rd.ide.model.StartEventModel
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.platform.codeWithMe.ThreadSafeIdHolder

/**
 * The buildId may be any object, since it is only ever handed to the id holder;
 * consoleTextControlId reaches the model only for a StartBuildEvent.
 */
fun BuildEvent.toProtocolModel(
  project: Project,
  buildId: Any,
  consoleTextControlId: TextControlId? = null
): BuildEventModel {
  // Branch order matters: StartBuildEvent and FinishBuildEvent are tested before the general
  // StartEvent and FinishEvent they extend, or the build-level data would be lost. Unlike the
  // other branches, a MessageEvent never sends a null parent: a missing parentId is logged and 0
  // is sent to the id holder instead. Types with no branch become a PlainBuildEventModel with only
  // the common fields.
  return when (this) {
    is StartBuildEvent -> StartBuildEventModel(
      this.buildDescriptor.toProtocolModel(project),
      consoleTextControlId,
      project.getIdFrom(buildId),
      project.getIdFrom(id),
      parentId?.let(project::getIdFrom),
      eventTime,
      message
    )
    is StartEvent -> StartEventModel(
      project.getIdFrom(buildId),
      project.getIdFrom(id),
      parentId?.let(project::getIdFrom),
      eventTime,
      message
    )
    is FinishBuildEvent -> FinishBuildEventModel(
      result.toProtocolModel(),
      project.getIdFrom(buildId),
      project.getIdFrom(id),
      parentId?.let(project::getIdFrom),
      eventTime,
      message
    )
    is FinishEvent -> FinishEventModel(
      result.toProtocolModel(),
      project.getIdFrom(buildId),
      project.getIdFrom(id),
      parentId?.let(project::getIdFrom),
      eventTime,
      message
    )
    is MessageEvent -> MessageEventModel(
      kind.toProtocolModel(),
      group,
      getNavigatable(project)?.toProtocolModel(),
      result.details,
      project.getIdFrom(buildId),
      project.getIdFrom(id),
      project.getIdFrom(logIfNull(parentId, 0)),
      eventTime,
      message
    )
    is OutputBuildEvent -> OutputBuildEventModel(
      isStdOut,
      project.getIdFrom(buildId),
      project.getIdFrom(id),
      parentId?.let(project::getIdFrom),
      eventTime,
      message
    )
    is ProgressBuildEvent -> ProgressBuildEventModel(
      total,
      progress,
      unit,
      project.getIdFrom(buildId),
      project.getIdFrom(id),
      parentId?.let(project::getIdFrom),
      eventTime,
      message
    )
    else -> PlainBuildEventModel(
      project.getIdFrom(buildId),
      project.getIdFrom(id),
      parentId?.let(project::getIdFrom),
      eventTime,
      message
    )
  }
}

/**
 * Looks the service up on every call; the holder alone decides which Long a given object gets.
 */
private fun Project.getIdFrom(value: Any): Long = service<ThreadSafeIdHolder>().getId(value)

/**
 * Only a FileNavigatable gives a position; any other navigatable, or a file one without a
 * descriptor, yields null, so the message goes out without a location.
 */
private fun Navigatable.toProtocolModel(): FilePositionModel? {
  if (this is FileNavigatable) {
    val fileDescriptor = fileDescriptor ?: return null

    // Path, line and column are copied from the descriptor unchanged.
    return FilePositionModel(fileDescriptor.file.path, fileDescriptor.line, fileDescriptor.column)
  }
  return null
}

/**
 * No else branch, so every MessageEvent.Kind constant must be listed here for the when to compile.
 */
private fun MessageEvent.Kind.toProtocolModel(): MessageEventKind {
  return when(this) {
    MessageEvent.Kind.ERROR -> MessageEventKind.Error
    MessageEvent.Kind.WARNING -> MessageEventKind.Warning
    MessageEvent.Kind.INFO -> MessageEventKind.Info
    MessageEvent.Kind.STATISTICS -> MessageEventKind.Statistics
    MessageEvent.Kind.SIMPLE -> MessageEventKind.Simple
  }
}

/**
 * Any result that is not success, failure or skipped, including custom EventResult types, maps to
 * Other.
 */
private fun  EventResult.toProtocolModel(): BuildResultKindModel {
  return when(this) {
    is SuccessResult -> BuildResultKindModel.Success
    is FailureResult -> BuildResultKindModel.Failure
    is SkippedResult -> BuildResultKindModel.Skipped
    else -> BuildResultKindModel.Other
  }
}

/**
 * Only a DefaultBuildDescriptor carries the tool window and focus flags; for any other descriptor
 * all three go out as null.
 */
private fun BuildDescriptor.toProtocolModel(project: Project): BuildDescriptorModel {
  val default = this as? DefaultBuildDescriptor

  val activateToolWindowWhenAdded = default?.isActivateToolWindowWhenAdded
  val activateToolWindowWhenFailed = default?.isActivateToolWindowWhenFailed
  val autoFocusContent = default?.isAutoFocusContent

  // Shadows the descriptor's own id with its Long form from the holder.
  val id = project.getIdFrom(id)

  return BuildDescriptorModel(id, title, workingDir, startTime, activateToolWindowWhenAdded, activateToolWindowWhenFailed, autoFocusContent)
}

// Logs an error and falls back to the given default when the value is null
private inline fun <T : Any> logIfNull(value: T?, default: T) : T {
  if (value == null) {
    // Logged at error level under the BuildHost class logger; the caller still gets the default.
    Logger.getInstance(BuildHost::class.java).error("Unexpected null value")
    return default
  }
  return value
}
