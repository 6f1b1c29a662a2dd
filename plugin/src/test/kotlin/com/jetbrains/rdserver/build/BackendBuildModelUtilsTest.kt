/*
 * Checks toProtocolModel, which turns IDE build events into the models sent to clients. The
 * event's interface chooses the model class. The objects used as event and build ids become ids
 * from the project's ThreadSafeIdHolder. The descriptor and results are carried over, and a
 * message keeps its kind, group, file position and details. Both tests share one project session,
 * opened lazily in a temp folder and closed after each test.
 */
package com.jetbrains.rdserver.build

import com.intellij.build.BuildDescriptor
import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.FileNavigatable
import com.intellij.build.FilePosition
import com.intellij.build.events.BuildEvent
import com.intellij.build.events.EventResult
import com.intellij.build.events.FailureResult
import com.intellij.build.events.FinishBuildEvent
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.MessageEventResult
import com.intellij.build.events.SkippedResult
import com.intellij.build.events.StartBuildEvent
import com.intellij.build.events.SuccessResult
import com.intellij.idea.ProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.codeWithMe.ThreadSafeIdHolder
import com.jetbrains.rd.ide.model.BuildResultKindModel
import com.jetbrains.rd.ide.model.FilePositionModel
import com.jetbrains.rd.ide.model.FinishBuildEventModel
import com.jetbrains.rd.ide.model.FinishEventModel
import com.jetbrains.rd.ide.model.MessageEventKind
import com.jetbrains.rd.ide.model.MessageEventModel
import com.jetbrains.rd.ide.model.PlainBuildEventModel
import com.jetbrains.rd.ide.model.StartBuildEventModel
import com.intellij.build.events.FinishEvent
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Path

/** Build events of a project opened by the host, turned into the models sent to the clients. */
class BackendBuildModelUtilsTest {
  @TempDir
  lateinit var folder: Path
  /**
   * lazy, so the session only opens once JUnit has filled folder.
   */
  private val session by lazy { ProjectSession.open(folder) }
  private val project: Project get() = session.project

  @AfterEach
  fun close() = session.close()

  /**
   * A minimal BuildEvent with a fixed time of 42. Anonymous subclasses add StartBuildEvent,
   * FinishEvent and the other interfaces to choose the model.
   */
  private open class Event(private val id: Any, private val parent: Any?, private val text: String = "m") : BuildEvent {
    override fun getId() = id
    override fun getParentId() = parent
    override fun getEventTime() = 42L
    override fun getMessage() = text
  }

  @Test
  fun `a build's events get one id per object, the descriptor and results their models`() {
    // One object serves as the build id and as the id of both the start and end events, so all of
    // them must map to one id.
    val build = Any()
    // The descriptor has id build, a title, the working directory and a start time of 7.
    val descriptor = DefaultBuildDescriptor(build, "Build all", folder.toString(), 7L)
    val start = object : Event(build, null, "started"), StartBuildEvent {
      override fun getBuildDescriptor(): BuildDescriptor = descriptor
    }
    val step = Any()
    val finish = object : Event(step, build), FinishEvent {
      override fun getResult(): EventResult = object : SkippedResult {}
    }
    val end = object : Event(build, null), FinishBuildEvent {
      override fun getResult(): EventResult = object : FailureResult {}
    }

    val startModel = start.toProtocolModel(project, build) as StartBuildEventModel
    val finishModel = finish.toProtocolModel(project, build) as FinishEventModel
    val endModel = end.toProtocolModel(project, build) as FinishBuildEventModel

    // The event id and the build id are the same object, so they give the same model id, and the
    // descriptor's id matches it too.
    assertEquals(startModel.buildId, startModel.id)
    assertEquals(startModel.buildId, startModel.buildDescriptor.id)
    assertEquals("Build all", startModel.buildDescriptor.title)
    // activateToolWindowWhenFailed is expected to be true, although the test never sets it.
    assertEquals(true, startModel.buildDescriptor.activateToolWindowWhenFailed)
    // A start event's null parent stays null, unlike the message event below, where a missing
    // parent becomes the id for 0.
    assertEquals(null, startModel.parentId)
    // The separate step object gets its own id, and its parent, build, maps back to the start
    // event's id.
    assertNotEquals(startModel.id, finishModel.id)
    assertEquals(startModel.id, finishModel.parentId)
    // SkippedResult, FailureResult and SuccessResult map to Skipped, Failure and Success.
    assertEquals(BuildResultKindModel.Skipped, finishModel.result)
    assertEquals(BuildResultKindModel.Failure, endModel.result)
    assertEquals(BuildResultKindModel.Success, (object : Event(build, null), FinishBuildEvent {
      override fun getResult(): EventResult = object : SuccessResult {}
    }.toProtocolModel(project, build) as FinishBuildEventModel).result)
    // An event with none of the known subinterfaces falls back to PlainBuildEventModel.
    assertInstanceOf(PlainBuildEventModel::class.java, Event(Any(), build).toProtocolModel(project, build))
  }

  @Test
  fun `a message keeps its kind, file position and details, and a missing parent stands for id 0`() {
    val file = File(folder.toFile(), "main.cpp")
    val message = object : Event("error 1", null, "expected ';'"), MessageEvent {
      override fun getKind() = MessageEvent.Kind.ERROR
      override fun getGroup() = "Compiler"
      override fun getNavigatable(project: Project) = FileNavigatable(project, FilePosition(file, 3, 9))
      override fun getResult() = object : MessageEventResult {
        override fun getDetails() = "main.cpp:4:10: error"
      }
    }

    // Here the build id is a String, so any object can serve as the build.
    val model = message.toProtocolModel(project, "build") as MessageEventModel

    assertEquals(MessageEventKind.Error, model.kind)
    assertEquals("Compiler", model.group)
    assertEquals(FilePositionModel(file.path, 3, 9), model.navigatable)
    assertEquals("main.cpp:4:10: error", model.details)
    // A null parent comes out as the id that the project's holder gives for 0.
    assertEquals(project.service<ThreadSafeIdHolder>().getId(0), model.parentId)
  }
}
