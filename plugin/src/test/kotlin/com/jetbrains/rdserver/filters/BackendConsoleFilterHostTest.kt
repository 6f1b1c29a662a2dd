/*
 * Registers KotlinFileLinkProvider as a console filter provider, opens a project, and talks to
 * BackendConsoleFilterHost through a guest's protocol model. A "name.kt:line" match in console
 * text becomes a hyperlink model with offsets in the whole text. Navigating to that link runs the
 * provider's HyperlinkInfo, which is recorded in followed. The registration is made before the
 * project opens, and the host service is fetched before the model is used. Cleanup removes the
 * registration, closes the project and disposes the guest.
 */
package com.jetbrains.rdserver.filters

import com.intellij.codeWithMe.ClientId
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.idea.PluginDescriptor
import com.intellij.idea.ProjectSession
import com.intellij.idea.Registration
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.ide.model.FilterHighlighterModelBase
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.FilterNavigateRequest
import com.jetbrains.rd.ide.model.FilterRequest
import com.jetbrains.rd.ide.model.HighlighterProperties
import com.jetbrains.rd.ide.model.RdTextAttributesKey
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocolModel
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.SwingUtilities
import javax.xml.parsers.DocumentBuilderFactory

/** A console filter of the project that links `name.kt:line`, and what it followed. */
class KotlinFileLinkProvider : ConsoleFilterProvider {
  override fun getDefaultFilters(project: Project): Array<Filter> = arrayOf(Filter { line, entireLength ->
    val match = Regex("""\w+\.kt:\d+""").find(line) ?: return@Filter null
    // entireLength is the length up to and including this line, so lineStart is the line's offset
    // in the whole text. For "  at Main.kt:12\n" after "Exception\n", that offset is 10.
    val lineStart = entireLength - line.length
    // range.last is inclusive, hence the +1. "Main.kt:12" sits at 5 to 14 in the line, which gives
    // 15 to 25.
    Filter.Result(lineStart + match.range.first, lineStart + match.range.last + 1, object : HyperlinkInfo {
      override fun navigate(project: Project) { followed += match.value }
    })
  })

  companion object {
    // Shared by every instance and test, because the provider is only named by class in the
    // registration.
    val followed = mutableListOf<String>()
  }
}

/** A client's console text run through the project's filters on the backend, and a link of it followed. */
class BackendConsoleFilterHostTest {
  private val point = "com.intellij.consoleFilterProvider"
  private val guest = ClientAppSessionImpl(ClientType.GUEST, ClientId("filter-guest"), "guest")
  private var session: ProjectSession? = null

  @AfterEach
  fun close() {
    PluginDescriptor.extensions.remove(point)
    session?.close()
    Disposer.dispose(guest)
  }

  /**
   * Polls for up to 10 seconds, then casts the result to a success. A failed or still missing
   * result makes the cast throw.
   */
  private fun <T> await(task: com.jetbrains.rd.framework.IRdTask<T>): T {
    val deadline = System.currentTimeMillis() + 10_000
    while (task.result.valueOrNull == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
    return (task.result.valueOrNull as RdTaskResult.Success<T>).value
  }

  @Test
  fun `the console filters link a client's text and the backend follows the link clicked`(@TempDir dir: Path) {
    val element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("consoleFilterProvider")
    // The registration names the provider by class, and the XML element is a bare
    // consoleFilterProvider tag.
    PluginDescriptor.extensions[point] = mutableListOf(Registration(point, mapOf("implementation" to KotlinFileLinkProvider::class.java.name), element))
    val project = ProjectSession.open(dir).also { session = it }.project
    ClientSessionsManager.getInstance().addAppSession(guest)
    val projectSession = ClientSessionsManager.getInstance().projectSession(project, guest)
    // Fetching the service creates the host that answers the filter model.
    projectSession.getService(BackendConsoleFilterHost::class.java)
    // Lets queued UI work finish before the model is used.
    SwingUtilities.invokeAndWait {}
    val model = projectSession.protocolModel.filterProviderModel

    val text = "Exception\n  at Main.kt:12\n"
    // The expected link covers 15 to 25, the range the filter computes for "Main.kt:12".
    val link = FilterHyperlinkModel(true, RdTextAttributesKey("HYPERLINK_ATTRIBUTES"), 0, HighlighterProperties(5000), 15, 25)
    assertEquals(listOf<FilterHighlighterModelBase>(link), await(model.applyFilter.start(Lifetime.Eternal, FilterRequest(text, FilterKind.Console))))
    // The same text sent as StackTrace gets no link back, while Console gets the project filter's
    // link.
    assertEquals(emptyList<FilterHighlighterModelBase>(), await(model.applyFilter.start(Lifetime.Eternal, FilterRequest(text, FilterKind.StackTrace))))

    // Navigation happens asynchronously, so followed is polled and then the UI queue is flushed
    // before the check.
    model.navigate.receive(FilterNavigateRequest(text, FilterKind.All, link))
    val deadline = System.currentTimeMillis() + 10_000
    while (KotlinFileLinkProvider.followed.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    SwingUtilities.invokeAndWait {}
    assertEquals(listOf("Main.kt:12"), KotlinFileLinkProvider.followed)
  }
}
