// Stand-in host: the project's settings store. A project service with @State keeps its state in the project's .idea
// folder: a file (`<storage>.xml`), or a folder of files when its storage has a StateSplitter. The state is read when the
// service is created and written when the project closes; states that are JDOMExternalizable or Element are supported.
package com.intellij.idea

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.PersistentStateComponentWithModificationTracker
import com.intellij.openapi.components.State
import com.intellij.openapi.components.StateSplitter
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.JDOMExternalizable
import com.intellij.openapi.util.JDOMUtil
import org.jdom.Element
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.extension
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.nameWithoutExtension

object StateStore {
  private val LOG = Logger.getInstance(StateStore::class.java)
  private val loadedCounts = java.util.WeakHashMap<Any, Long>()

  private class Location(val state: State, val path: Path, val splitter: StateSplitter?)

  private fun location(container: ComponentContainer, component: Any): Location? {
    // In this stub, only services of a project are stored, unlike the host, which also keeps
    // application-level states in files of its configuration options folder.
    if (component !is PersistentStateComponent<*> || container !is Project) return null
    val state = component.javaClass.getAnnotation(State::class.java) ?: return null
    val base = container.basePath ?: return null
    // In this stub, only the first storage is used, unlike the host, which also reads the
    // deprecated storages that a State annotation lists.
    val storage = state.storages.firstOrNull()?.value?.ifEmpty { null } ?: "misc.xml"
    val splitterClass = state.storages.firstOrNull()?.stateSplitter?.java
    val splitter = splitterClass?.takeIf { it != StateSplitter::class.java }?.let { container.instantiate(it) }
    return Location(state, Path.of(base, ".idea", storage), splitter)
  }

  /** Reads the stored state of [component] into it, if the project holds one. */
  fun load(container: ComponentContainer, component: Any) {
    val location = location(container, component) ?: return
    try {
      val element = read(location) ?: return
      @Suppress("UNCHECKED_CAST")
      val stateComponent = component as PersistentStateComponent<Any>
      // In this stub, Element and JDOMExternalizable are the only state types that are loaded, and
      // only when getState is not null, unlike the host, which picks the state class from the
      // component's type argument and also maps plain bean classes with its XML serializer.
      val current = stateComponent.state ?: return
      val state: Any = when (current) {
        is Element -> element
        is JDOMExternalizable -> container.instantiate(current.javaClass).also { (it as JDOMExternalizable).readExternal(element) }
        else -> return
      }
      stateComponent.loadState(state)
      synchronized(loadedCounts) { loadedCounts[component] = (component as? PersistentStateComponentWithModificationTracker<*>)?.stateModificationCount }
    }
    catch (e: Exception) {
      LOG.warn("Cannot read the state of ${component.javaClass.name}", e)
    }
  }

  private fun read(location: Location): Element? {
    val target = Element(location.state.name)
    if (location.splitter != null) {
      if (!Files.isDirectory(location.path)) return null
      val parts = location.path.listDirectoryEntries().filter { it.extension == "xml" }.sorted()
        .mapNotNull { JDOMUtil.load(it).takeIf { root -> root.name == "component" }?.children?.firstOrNull()?.clone() }
      location.splitter.mergeStateInto(target, parts.toTypedArray())
      return target
    }
    if (!Files.isRegularFile(location.path)) return null
    val root = JDOMUtil.load(location.path)
    return root.getChildren("component").firstOrNull { it.getAttributeValue("name") == location.state.name }
  }

  /** Writes the state of every created service of [project] that has one and changed. */
  fun save(project: ComponentContainer) {
    for (component in project.createdServices()) {
      val location = location(project, component) ?: continue
      val count = (component as? PersistentStateComponentWithModificationTracker<*>)?.stateModificationCount
      if (count != null && synchronized(loadedCounts) { loadedCounts[component] } == count) continue
      try {
        val state = (component as PersistentStateComponent<*>).state ?: continue
        val element = when (state) {
          is Element -> state
          is JDOMExternalizable -> Element(location.state.name).also { state.writeExternal(it) }
          else -> continue
        }
        write(location, element)
        synchronized(loadedCounts) { loadedCounts[component] = count }
      }
      catch (e: Exception) {
        LOG.warn("Cannot write the state of ${(component as Any).javaClass.name}", e)
      }
    }
  }

  private fun write(location: Location, element: Element) {
    fun wrap(part: Element) = Element("component").setAttribute("name", location.state.name).addContent(part)
    if (location.splitter != null) {
      Files.createDirectories(location.path)
      val names = mutableSetOf<String>()
      for ((part, name) in location.splitter.splitState(element)) {
        names += name
        JDOMUtil.write(wrap(part.clone()), location.path.resolve("$name.xml"))
      }
      location.path.listDirectoryEntries().filter { it.extension == "xml" && it.nameWithoutExtension !in names }.forEach { Files.delete(it) }
      return
    }
    val root = if (Files.isRegularFile(location.path)) JDOMUtil.load(location.path) else Element("project").setAttribute("version", "4")
    root.getChildren("component").filter { it.getAttributeValue("name") == location.state.name }.forEach { root.removeContent(it) }
    root.addContent(Element("component").setAttribute("name", location.state.name).also { c -> element.clone().let { e -> e.attributeMap.forEach { (k, v) -> c.setAttribute(k, v) }; e.children.toList().forEach { c.addContent(it) } } })
    JDOMUtil.write(root, location.path)
  }
}
