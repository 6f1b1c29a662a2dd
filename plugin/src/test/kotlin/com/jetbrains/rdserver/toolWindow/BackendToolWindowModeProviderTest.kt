/*
 * Checks the mode BackendToolWindowModeProvider picks for a tool window id and client type. A
 * lazily opened project session and one app session per client type feed sessionOf, which
 * registers a client at most once and returns its project session. The system property
 * rd.extract.tool.windows, a semicolon-separated list of Id=MODE pairs, overrides the defaults.
 * close() clears that property, disposes every client and closes the project, so no state carries
 * over between tests.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.ProjectSession
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowId
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

/** The mode each tool window reaches a client in: the registry override, then the defaults for guests and controllers. */
class BackendToolWindowModeProviderTest {
  @TempDir
  lateinit var folder: Path
  private val session by lazy { ProjectSession.open(folder) }
  /**
   * drop(1) skips the first ClientType entry; every remaining type gets one app session, kept by
   * type and reused within a test.
   */
  private val clients = ClientType.entries.drop(1).associateWith { ClientAppSessionImpl(it, ClientId("test-$it"), "$it") }

  @AfterEach
  fun close() {
    System.clearProperty("rd.extract.tool.windows")
    clients.values.forEach { Disposer.dispose(it) }
    session.close()
  }

  private fun sessionOf(type: ClientType): ClientProjectSession {
    val manager = ClientSessionsManager.getInstance()
    val client = clients.getValue(type)
    // Guarded so that repeated calls within one test register the same client only once.
    if (client !in manager.getSessions(ClientKind.REMOTE)) manager.addAppSession(client)
    return manager.projectSession(session.project, client)
  }

  private fun mode(id: String?, type: ClientType) = BackendToolWindowModeProvider.getBackendToolWindowMode(id, sessionOf(type))

  @Test
  fun `the registry override wins, entries that do not parse are skipped`() {
    // Spaces around ids and modes are trimmed. "Structure=NONSENSE" names no mode and "broken" has
    // no '=', so both are skipped, and Structure falls back to its guest default.
    System.setProperty("rd.extract.tool.windows", " Project = MIRROR ;Structure=NONSENSE;broken;Run=PER_CLIENT")
    assertEquals(ToolWindowExtractorMode.MIRROR, mode("Project", ClientType.GUEST))
    assertEquals(ToolWindowExtractorMode.PER_CLIENT, mode(ToolWindowId.RUN, ClientType.GUEST))
    assertEquals(ToolWindowExtractorMode.UNSUPPORTED, mode("Structure", ClientType.GUEST))
  }

  @Test
  fun `guests get mirrors of the shared tool windows and nothing of the others`() {
    // A null id gives DISABLE for a guest.
    assertEquals(ToolWindowExtractorMode.DISABLE, mode(null, ClientType.GUEST))
    assertEquals(ToolWindowExtractorMode.MIRROR, mode(ToolWindowId.RUN, ClientType.GUEST))
    assertEquals(ToolWindowExtractorMode.MIRROR, mode(ToolWindowId.VCS, ClientType.GUEST))
    // SERVICES differs from the other shared windows: a guest gets its own copy, PER_CLIENT,
    // rather than a mirror.
    assertEquals(ToolWindowExtractorMode.PER_CLIENT, mode(ToolWindowId.SERVICES, ClientType.GUEST))
    assertEquals(ToolWindowExtractorMode.MIRROR, mode(BuildContent.ToolWindowId, ClientType.GUEST))
    assertEquals(ToolWindowExtractorMode.UNSUPPORTED, mode("Structure", ClientType.GUEST))
  }

  @Test
  fun `the controller gets transferred windows and never an unsupported one`() {
    assertEquals(ToolWindowExtractorMode.PER_CLIENT, mode(ToolWindowId.DEBUG, ClientType.CONTROLLER))
    assertEquals(ToolWindowExtractorMode.FALLBACK, mode(ToolWindowId.RUN, ClientType.CONTROLLER))
    // A window that a guest would get as UNSUPPORTED goes to the controller as PROJECTOR_STEALING.
    assertEquals(ToolWindowExtractorMode.PROJECTOR_STEALING, mode("Structure", ClientType.CONTROLLER))
    // Even an explicit UNSUPPORTED override is turned into DISABLE for the controller.
    System.setProperty("rd.extract.tool.windows", "Structure=UNSUPPORTED")
    assertEquals(ToolWindowExtractorMode.DISABLE, mode("Structure", ClientType.CONTROLLER))
  }
}
