/*
 * Builds the Meson tool window content, which shows an empty-state panel until the Meson model
 * manager reports initialization and then swaps in a toolbar above the targets tree. After that,
 * model changes only refresh the tree's targets. The listener is subscribed with a coroutine scope
 * taken from the nested project-level service. The accessible context is delegated so that screen
 * readers get a fixed Meson name.
 */
package com.jetbrains.cidr.meson.toolwindow

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.accessibility.AccessibleContextDelegate
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.cidr.meson.actions.MesonChangeProjectContentRoot
import com.jetbrains.cidr.meson.actions.MesonCleanAndRefreshProjectAction
import com.jetbrains.cidr.meson.actions.MesonRefreshProjectAction
import com.jetbrains.cidr.meson.bundle.MesonBundle
import com.jetbrains.cidr.meson.project.MesonModelManager
import com.jetbrains.cidr.meson.toolwindow.tree.MesonCommandsTree
import java.awt.Container
import javax.accessibility.AccessibleContext
import javax.swing.JPanel
import kotlinx.coroutines.CoroutineScope

class MesonToolWindowPanel(val project: Project) : BorderLayoutPanel() {
  /**
   * Tree representation of Meson targets.
   */
  private val tree: MesonCommandsTree = MesonCommandsTree(project)

  /**
   * Content of the tool window: an empty-state text until the Meson model is initialized,
   * then the toolbar together with the targets tree.
   */
  private var panel: JPanel = createEmptyText()

  /**
   * Built once in init and reused when the initialized layout is assembled.
   */
  private val actions: ActionToolbar

  init {
    add(panel)
    // Scope handed to safelySubscribe for the model listener; it comes from the project-level
    // service below.
    val coroutineScope: CoroutineScope = ProjectCoroutineService.getInstance(project).coroutineScope

    val toolbarActionsGroup = DefaultActionGroup().also {
      it.add(MesonRefreshProjectAction())
      it.add(OpenMesonBuildFileAction(project))
      it.add(MesonChangeProjectContentRoot().also { action ->
        action.templatePresentation.icon = AllIcons.Modules.EditFolder
      })
      it.addSeparator()
      it.add(ShowMesonExternalSettingsAction())
      it.addSeparator()
      it.add(MesonCleanAndRefreshProjectAction())
    }
    // A horizontal toolbar whose target component is this panel, so its actions resolve their data
    // context from this tool window.
    actions = ActionManager.getInstance()
              .createActionToolbar("ToolwindowContent", toolbarActionsGroup, true)
              .also { toolbar -> toolbar.targetComponent = this }


    MesonModelManager.getInstance(project).safelySubscribe(coroutineScope, object: MesonModelManager.Listener {
      override fun onModelChanged(oldState: MesonModelManager.State, newState: MesonModelManager.State) {
        // Only the tree is updated on change; the layout was already swapped at initialization.
        tree.updateCurrentTargets(newState)
      }
      override fun onModelInitialized(newState: MesonModelManager.State) {
        // The layout swap is a Swing change, so it is wrapped in runInEdt, while the tree update
        // below runs on the calling thread and may happen before the swap.
        runInEdt {
          setPanel(panel {
            row {
              cell(actions.component)
                .align(AlignX.FILL)
            }
            row {
              scrollCell(tree)
                .align(Align.FILL)
                .resizableColumn()
            }.resizableRow()
          })
        }

        tree.updateCurrentTargets(newState)
      }
    })
  }

  /**
   * Project-level service whose constructor receives a coroutine scope from the platform.
   */
  @Service(Service.Level.PROJECT)
  class ProjectCoroutineService(
    val coroutineScope: CoroutineScope,
  ) {
    companion object {
      fun getInstance(project: Project): ProjectCoroutineService {
        return project.service<ProjectCoroutineService>()
      }
    }
  }


  /**
   * Keeps the panel field in sync with the single child, since getAccessibleContext reads that
   * field.
   */
  private fun setPanel(value: JPanel) {
    panel = value
    removeAll()
    add(value)
  }

  override fun getAccessibleContext(): AccessibleContext {
    // While the inherited accessibleContext field is still null, this delegates to the current
    // inner panel's context. Otherwise it delegates to the superclass context, and either way the
    // parent reported is that target.
    val target = if (accessibleContext == null) panel else this
    val delegate = if (target === this) super.getAccessibleContext() else target.accessibleContext
    return object : AccessibleContextDelegate(delegate) {
      override fun getDelegateParent(): Container = target

      override fun getAccessibleName(): String = MesonBundle.message("meson")
    }
  }

  /**
   * Resizable row and column let the empty text fill the whole tool window.
   */
  private fun createEmptyText() = panel {
    row {
      cell(JBPanelWithEmptyText().withEmptyText(MesonBundle.message("toolwindow.empty.text")))
        .align(Align.FILL)
        .resizableColumn()
    }.resizableRow()
  }
}
