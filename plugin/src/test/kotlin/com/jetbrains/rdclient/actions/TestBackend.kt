package com.jetbrains.rdclient.actions

import com.intellij.idea.ProjectSession
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.ActionExecuteSyncHandshake
import com.jetbrains.rd.ide.model.actionsModel
import com.jetbrains.rd.ide.model.solution
import com.jetbrains.rd.platform.protocol.IdeRdDispatcher
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.client.FrontendAppSession
import com.jetbrains.rdclient.client.connectFrontendSession
import com.jetbrains.rdclient.client.openProjectSession
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files

/**
 * A project opened by the stand-in host with a client session on a protocol whose backend side the test plays: it
 * fills the models and answers the calls the way a backend would.
 */
class TestBackend : AutoCloseable {
  private val bytes = ByteArrayOutputStream()
  val lifetime = LifetimeDefinition()
  val protocol = Protocol("test", IdeRdDispatcher(), lifetime)
  val project: ProjectSession = ProjectSession.open(Files.createTempDirectory("backend-test"), PrintStream(bytes, true, Charsets.UTF_8))
  val session: FrontendAppSession = connectFrontendSession(protocol)
  val executed = mutableListOf<String>()

  init {
    session.openProjectSession(project.project)
    protocol.solution.isLoaded.receive(true)
    // Runs every action the client asks for: hands back a handshake, and finishes once the client lets it go on.
    protocol.actionsModel.execute.advise(lifetime) { request ->
      if (request == null) return@advise
      val handshake = ActionExecuteSyncHandshake()
      handshake.result.advise(lifetime) {
        executed += request.actionId
        handshake.backendResult.fire(Unit)
        request.handshake.value = null
      }
      request.handshake.value = handshake
    }
  }

  /** Runs typed lines in the project session; returns what they printed. */
  fun run(vararg lines: String): String {
    bytes.reset()
    lines.forEach { project.run(it) }
    return bytes.toString(Charsets.UTF_8)
  }

  override fun close() {
    if (!project.project.isDisposed) project.close()
    lifetime.terminate()
  }
}
