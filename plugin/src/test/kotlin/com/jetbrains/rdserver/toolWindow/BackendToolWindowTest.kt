/*
 * Drives one tool window registered for a guest's project session through the project's
 * BackendServerToolWindowManager. The window starts without content. The first show() runs the
 * factory, which records the ClientId current at that moment, and writes Shown into the
 * BeToolWindow model's state; hide() writes Hidden. Terminating the LifetimeDefinition passed at
 * registration unregisters and disposes the window. The project session is closed in finally.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.idea.ProjectSession
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.ContentFactory
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowPosition
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.nio.file.Path
import javax.swing.JLabel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A client's backend tool window: built by the project's tool window manager, its state kept in its protocol model. */
class BackendToolWindowTest {
  @Test
  fun `showing, activating, hiding and making unavailable move the model's state, and the lifetime's end removes the window`(@TempDir dir: Path) {
    val projectSession = ProjectSession.open(dir)
    try {
      val project = projectSession.project
      // The cast fails unless the project's tool window manager is the backend server
      // implementation.
      val manager = ToolWindowManager.getInstance(project) as BackendServerToolWindowManager
      val guest = ClientAppSessionImpl(ClientType.GUEST, ClientId("tool-window-guest"), "guest")
      ClientSessionsManager.getInstance().addAppSession(guest)
      val session = ClientSessionsManager.getInstance().projectSession(project, guest)
      val model = BeToolWindow(BeLabel("Notes"), BeToolWindowPosition.Right, canCloseContents = true, sideTool = false)
      val factory = object : ToolWindowFactory {
        var clientOfContent: ClientId? = null
        override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
          // Captured while the content is being created, to show that creation runs under the
          // guest's ClientId.
          clientOfContent = ClientId.current
          toolWindow.contentManager.addContent(ContentFactory.getInstance().createContent(JLabel("note"), "First", false))
        }
      }
      val lifetime = LifetimeDefinition()
      val toolWindow = manager.registerToolWindow("Notes", session, model, factory, lifetime)
      assertSame(toolWindow, manager.getToolWindow("Notes"))
      // Content is created lazily: until the first show, no content manager exists.
      assertNull(toolWindow.contentManagerIfCreated)
      assertFalse(toolWindow.isVisible)

      toolWindow.show(null)
      assertEquals(BeToolWindowState.Shown, model.state.valueOrNull)
      assertEquals(guest.clientId, factory.clientOfContent)
      // The title comes from the selected content's display name, while the stripe title stays
      // "Notes".
      assertEquals("First", toolWindow.title)
      assertEquals("Notes", toolWindow.stripeTitle)
      // Showing alone does not activate the window.
      assertFalse(toolWindow.isActive)

      // No callback, autoFocusContents true, forced false.
      toolWindow.activate(null, true, false)
      assertTrue(toolWindow.isActive)

      toolWindow.hide(null)
      assertEquals(BeToolWindowState.Hidden, model.state.valueOrNull)
      toolWindow.show(null)
      // Made unavailable while it is shown, the window stops being visible.
      toolWindow.setAvailable(false)
      assertFalse(toolWindow.isVisible)

      // Ending the lifetime is enough: the manager no longer knows the id, and the window is
      // disposed.
      lifetime.terminate()
      assertNull(manager.getToolWindow("Notes"))
      assertTrue(toolWindow.isDisposed)
      Disposer.dispose(guest)
    }
    finally {
      projectSession.close()
    }
  }
}
