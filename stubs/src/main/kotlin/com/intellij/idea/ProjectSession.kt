// Stand-in host: the project form of the start (`./run open <folder>`). Opens a folder as a project, then takes typed
// lines until `exit`: `action`, `choose`, `settings`, `apply`, `toolwindow`, `ext` (README: "Start"). Tests run the same
// commands in-process through `ProjectSession.run(folder, lines)`.
package com.intellij.idea

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.SimpleDataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableEP
import com.intellij.openapi.options.ConfigurableProvider
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.wm.ToolWindowEP
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.impl.ToolWindowImpl
import java.awt.Component
import java.awt.Container
import java.awt.GraphicsEnvironment
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import javax.swing.AbstractButton
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JRadioButton
import javax.swing.JTabbedPane
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.WindowConstants
import javax.swing.text.JTextComponent

class ProjectSession(val project: Project, private val out: PrintStream) {
  private var configurable: Configurable? = null
  private val windows = mutableListOf<JFrame>()

  /** The data context the host gives an action run in this project. */
  fun dataContext(): DataContext = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build()

  /** Runs one typed line; false when it is `exit`. Failures are printed, the session goes on. */
  fun run(line: String): Boolean {
    val words = line.trim().split(Regex("\\s+"), limit = 3).filter { it.isNotEmpty() }
    if (words.isEmpty()) return true
    val argument = words.drop(1).joinToString(" ")
    try {
      when (words[0]) {
        "exit" -> return false
        "action" -> onEdt { action(words.getOrNull(1) ?: usage("action <id> [child text]"), words.getOrNull(2)) }
        "choose" -> onEdt { choose(argument.ifEmpty { usage("choose <item text>") }) }
        "settings" -> onEdt { settings(argument.ifEmpty { usage("settings <id>") }) }
        "apply" -> onEdt { apply() }
        "toolwindow" -> onEdt { toolWindow(argument.ifEmpty { usage("toolwindow <id>") }) }
        "ext" -> extension(words.getOrNull(1) ?: usage("ext <extension point> <class>"), words.getOrNull(2) ?: usage("ext <extension point> <class>"))
        "playback" -> playback(argument.ifEmpty { usage("playback <script line>") })
        "search" -> search(argument.ifEmpty { usage("search <pattern>") })
        else -> out.println("Unknown command '${words[0]}': action, choose, settings, apply, toolwindow, ext, playback, search, exit")
      }
    }
    catch (e: UsageException) {
      out.println("Usage: ${e.message}")
    }
    catch (t: Throwable) {
      out.println("${words[0]} failed: $t")
      t.printStackTrace(out)
    }
    out.flush()
    return true
  }

  /** Reads lines from [input] until `exit` or its end. */
  fun loop(input: BufferedReader) {
    while (true) {
      val line = input.readLine() ?: break
      if (!run(line)) break
    }
  }

  /** Disposes the open settings page and windows, then closes the project. */
  fun close() {
    onEdt {
      closeSettings()
      windows.forEach { it.dispose() }
      windows.clear()
    }
    sessions.remove(project)
    ProjectManager.getInstance().closeAndDispose(project)
  }

  /**
   * Runs one line of a performance-test script as the host's script runner does: the command that a registered
   * provider maps the line's first word to, waited for (a minute at most).
   */
  private fun playback(line: String) {
    val prefix = line.substringBefore(' ')
    val providers = com.intellij.openapi.extensions.ExtensionPointName<com.jetbrains.performancePlugin.CommandProvider>(
      "com.jetbrains.performancePlugin.commandProvider").extensionList
    val create = providers.firstNotNullOfOrNull { it.commands[prefix] } ?: return out.println("No script command '$prefix'")
    val promise = create.invoke(line, 1).execute(com.intellij.openapi.ui.playback.PlaybackContext(project))
    try {
      promise.blockingGet(60, java.util.concurrent.TimeUnit.SECONDS)
      out.println("playback $line: " + if (promise.state == org.jetbrains.concurrency.Promise.State.PENDING) "still running after a minute" else "done")
    }
    catch (e: Exception) {
      out.println("playback $line: failed: ${e.message}")
    }
  }

  /**
   * Searches everywhere for [pattern] as the host's Search Everywhere popup does: a contributor from each registered
   * factory, while the popup is open (the project holds it for the current client); prints each item as its
   * contributor renders it, heaviest first.
   */
  private fun search(pattern: String) {
    val factories = ExtensionPointName<com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory<Any>>(
      "com.intellij.searchEverywhereContributor").extensionList
    val popup: com.intellij.openapi.ui.popup.JBPopup = object : com.intellij.openapi.ui.popup.JBPopup {
      @Volatile private var disposed = false
      override fun isDisposed() = disposed
      override fun dispose() { disposed = true }
    }
    val key = com.intellij.ide.actions.SearchEverywhereAction.SEARCH_EVERYWHERE_POPUP
    project.putUserData(key, java.util.concurrent.ConcurrentHashMap(mapOf(com.intellij.codeWithMe.ClientId.current to popup)))
    try {
      for (factory in factories) {
        val contributor = factory.createContributor(AnActionEvent.createFromDataContext("SearchEverywhere", null, dataContext()))
        val found = mutableListOf<com.intellij.ide.actions.searcheverywhere.FoundItemDescriptor<Any>>()
        val indicator = com.intellij.openapi.progress.ProgressIndicator()
        if (contributor is com.intellij.ide.actions.searcheverywhere.WeightedSearchEverywhereContributor<Any>) {
          contributor.fetchWeightedElements(pattern, indicator) { found += it; true }
        }
        else {
          contributor.fetchElements(pattern, indicator) { found += com.intellij.ide.actions.searcheverywhere.FoundItemDescriptor(it, 0); true }
        }
        out.println("search $pattern: ${contributor.searchProviderId}: ${found.size} items")
        val renderer = contributor.elementsRenderer
        for (descriptor in found.sortedByDescending { it.weight }) {
          val shown = onEdt { renderer.getListCellRendererComponent(JList(), descriptor.item, 0, false, false) }
          out.println("  ${(shown as? JLabel)?.text ?: descriptor.item} [${descriptor.weight}]")
        }
      }
    }
    finally {
      project.putUserData(key, null)
      com.intellij.openapi.util.Disposer.dispose(popup)
    }
  }

  private fun action(id: String, childText: String?) {
    val action = ActionManager.getInstance().getAction(id) ?: return out.println("No action is registered under '$id'")
    val event = AnActionEvent.createFromAnAction(action, null, ActionPlaces.MAIN_MENU, dataContext())
    if (!update(action, event)) return out.println("action $id: '${event.presentation.text}' is disabled or hidden")
    if (action is CustomComponentAction) {
      // The component a toolbar shows for the action.
      out.println("action $id: toolbar component\n" + describe(action.createCustomComponent(event.presentation, ActionPlaces.MAIN_TOOLBAR)))
    }
    if (action is ActionGroup && !event.presentation.isPerformGroup) {
      val children = action.getChildren(event).toList()
      if (childText == null) return out.println("action $id: group\n" + describe(children, event))
      val child = children.firstOrNull { it !is Separator && text(it, event) == childText } ?: return out.println("No item '$childText' in $id")
      return perform(child, AnActionEvent.createFromAnAction(child, null, ActionPlaces.MAIN_MENU, dataContext()), "$id / $childText")
    }
    perform(action, event, id)
  }

  private fun choose(itemText: String) {
    val popup = HostPopups.last ?: return out.println("No popup is open")
    val item = popup.items.firstOrNull { it.text == itemText } ?: return out.println("No item '$itemText' in the popup")
    HostPopups.last = null
    item.choose()
    out.println("chose '$itemText'")
    HostPopups.report(out)
  }

  private fun update(action: AnAction, event: AnActionEvent): Boolean {
    action.update(event)
    return event.presentation.isEnabledAndVisible
  }

  private fun perform(action: AnAction, event: AnActionEvent, name: String) {
    if (!update(action, event)) return out.println("action $name: '${event.presentation.text}' is disabled or hidden")
    action.actionPerformed(event)
    out.println("action $name: '${event.presentation.text}' performed")
    HostPopups.report(out)
  }

  private fun text(action: AnAction, parent: AnActionEvent): String? {
    val event = AnActionEvent.createFromAnAction(action, null, parent.place, parent.dataContext)
    action.update(event)
    return event.presentation.text
  }

  private fun describe(children: List<AnAction>, parent: AnActionEvent): String = children.joinToString("\n") {
    if (it is Separator) "  ---- ${it.templateText ?: ""}".trimEnd() else "  ${text(it, parent)}"
  }

  private fun settings(id: String) {
    closeSettings()
    val ep = (ExtensionPointName.extensions<ConfigurableEP>("com.intellij.projectConfigurable") +
              ExtensionPointName.extensions<ConfigurableEP>("com.intellij.applicationConfigurable")).firstOrNull { it.id == id }
             ?: return out.println("No settings page is registered under '$id'")
    val page = createConfigurable(ep) ?: return out.println("settings $id: the page is not available")
    openPage(page, id)
  }

  /** Opens [page] as the session's settings page: createComponent, reset, then prints what it shows. */
  fun openPage(page: Configurable, id: String) {
    closeSettings()
    val component = page.createComponent()
    page.reset()
    configurable = page
    out.println("settings $id: '${page.displayName}', modified=${page.isModified}")
    component?.let { out.println(describe(it)); show(page.displayName, it) }
  }

  fun createConfigurable(ep: ConfigurableEP): Configurable? {
    val container = project as ComponentContainer
    ep.instanceClass?.let { return container.instantiate(Class.forName(it)) as Configurable }
    val provider = container.instantiate(Class.forName(ep.providerClass ?: error("No instance or provider for ${ep.id}"))) as ConfigurableProvider
    return if (provider.canCreateConfigurable()) provider.createConfigurable() else null
  }

  private fun apply() {
    val page = configurable ?: return out.println("No settings page is open")
    try {
      page.apply()
      out.println("applied '${page.displayName}', modified=${page.isModified}")
    }
    catch (e: ConfigurationException) {
      out.println("apply refused: ${e.message}")
    }
  }

  private fun closeSettings() {
    configurable?.disposeUIResources()
    configurable = null
  }

  private fun toolWindow(id: String) {
    val ep = ExtensionPointName.extensions<ToolWindowEP>("com.intellij.toolWindow").firstOrNull { it.id == id }
             ?: return out.println("No tool window is registered under '$id'")
    val factory = ApplicationManager.getApplication().instantiate(Class.forName(ep.factoryClass)) as ToolWindowFactory
    val toolWindow = ToolWindowImpl(id, project)
    com.intellij.openapi.wm.ToolWindowManager.getInstance(project).register(toolWindow)
    factory.init(toolWindow)
    if (!factory.shouldBeAvailable(project)) return out.println("toolwindow $id: not available in this project")
    factory.createToolWindowContent(project, toolWindow)
    toolWindow.show()
    out.println("toolwindow $id: ${toolWindow.contentManager.contentCount} content(s)")
    for (content in toolWindow.contentManager.contents) {
      out.println("  content '${content.displayName ?: ""}'")
      out.println(describe(content.component, "    "))
    }
    show(toolWindow.stripeTitle, toolWindow.component)
  }

  private fun extension(point: String, className: String) {
    val registrations = PluginDescriptor.extensions(point)
    val index = registrations.indexOfFirst { it.implementation == className || it.implementation?.substringAfterLast('.') == className }
    if (index < 0) return out.println("No extension $className is registered under '$point'")
    val extension = ExtensionPointName.extensions<Any>(point)[index]
    val call = ExtensionCalls.calls[point]
    if (call == null) {
      out.println("ext $point: ${extension.javaClass.name} created; the host makes no other call on this point")
      return
    }
    call(extension, this, out)
  }

  private fun show(title: String, component: JComponent) {
    if (GraphicsEnvironment.isHeadless()) return
    val frame = JFrame(title)
    frame.defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
    frame.contentPane.add(component)
    frame.pack()
    frame.isVisible = true
    windows += frame
  }

  private fun <T> onEdt(block: () -> T): T {
    if (SwingUtilities.isEventDispatchThread()) return block()
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  private class UsageException(message: String) : Exception(message)

  private fun usage(text: String): Nothing = throw UsageException(text)

  companion object {
    private var applicationListenersSubscribed = false
    private val sessions = java.util.concurrent.ConcurrentHashMap<Project, ProjectSession>()

    /** The session of [project], when it was opened by one. */
    fun of(project: Project): ProjectSession? = sessions[project]

    /**
     * Opens [folder] as a project (its services, listeners and start-up activities); a file is opened as a project of
     * its folder, with the file open in an editor.
     */
    fun open(folder: Path, out: PrintStream = System.out): ProjectSession {
      synchronized(this) {
        if (!applicationListenersSubscribed) {
          ApplicationManager.getApplication().getMessageBus().subscribeRegisteredListeners(PluginDescriptor.applicationListeners)
          applicationListenersSubscribed = true
        }
      }
      val file = folder.takeIf { java.nio.file.Files.isRegularFile(it) }
      return ProjectSession(ProjectManager.getInstance().openProject(file?.toAbsolutePath()?.parent ?: folder, file), out)
        .also { sessions[it.project] = it }
    }

    /** For tests: opens [folder], runs [lines] as typed, closes the project and returns what was printed. */
    fun run(folder: Path, vararg lines: String): String {
      val bytes = ByteArrayOutputStream()
      val out = PrintStream(bytes, true, Charsets.UTF_8)
      val session = open(folder, out)
      try {
        for (line in lines) if (!session.run(line)) break
      }
      finally {
        session.close()
      }
      return bytes.toString(Charsets.UTF_8)
    }

    /** What a component shows, one line per label, field, button, list, tree or table, in the order they are laid out. */
    fun describe(component: Component, indent: String = "  "): String {
      val lines = mutableListOf<String>()
      fun walk(c: Component, depth: String, shown: Boolean = c.isVisible) {
        if (!shown || c is javax.swing.JScrollBar || c is javax.swing.plaf.basic.BasicSplitPaneDivider) return
        when (c) {
          is JLabel -> c.text?.takeIf { it.isNotBlank() }?.let { lines += "${depth}label '$it'" }
          is JTextComponent -> lines += "${depth}text '${c.text}'${if (c.isEnabled) "" else " (disabled)"}"
          is JCheckBox -> lines += "${depth}[${if (c.isSelected) "x" else " "}] ${c.text ?: ""}".trimEnd()
          is JRadioButton -> lines += "${depth}(${if (c.isSelected) "o" else " "}) ${c.text ?: ""}".trimEnd()
          is AbstractButton -> lines += "${depth}button '${c.text?.takeIf { it.isNotEmpty() } ?: c.toolTipText ?: ""}'${if (c.isEnabled) "" else " (disabled)"}"
          is JComboBox<*> -> lines += "${depth}combo '${c.selectedItem ?: ""}'"
          is JList<*> -> lines += "${depth}list " + (0 until c.model.size).map { c.model.getElementAt(it) }
          is JTree -> lines += "${depth}tree " + (0 until c.rowCount).map { row ->
            val node = c.getPathForRow(row).lastPathComponent
            (c.cellRenderer?.getTreeCellRendererComponent(c, node, false, c.isExpanded(row), c.model.isLeaf(node), row, false) as? JLabel)?.text
              ?: node.toString()
          }
          is JTable -> lines += "${depth}table ${c.rowCount} row(s) " + (0 until c.columnCount).map { c.getColumnName(it) }
        }
        if (c is JTabbedPane) {
          for (i in 0 until c.tabCount) {
            lines += "${depth}tab '${c.getTitleAt(i)}'"
            walk(c.getComponentAt(i), "$depth  ", true)
          }
          return
        }
        if (c is Container && c !is JComboBox<*> && c !is JTree && c !is JTable && c !is JList<*>) {
          c.components.forEach { walk(it, depth) }
        }
      }
      walk(component, indent)
      return lines.joinToString("\n")
    }
  }
}
