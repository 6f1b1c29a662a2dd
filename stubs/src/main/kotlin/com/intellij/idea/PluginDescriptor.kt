// Stand-in host: reads the plug-in descriptor (META-INF/plugin.xml) the way the host does and keeps what it registers.
package com.intellij.idea

import org.w3c.dom.Element
import javax.xml.parsers.DocumentBuilderFactory

/** One registration: its tag's qualified name and attributes, and the child elements for actions and groups. */
class Registration(val name: String, val attributes: Map<String, String>, val element: Element) {
  /**
   * A tag that is not defined gives null.
   */
  operator fun get(attribute: String): String? = attributes[attribute]

  /** The class the host instantiates for this registration. */
  val implementation: String?
    get() = attributes["implementation"] ?: attributes["implementationClass"] ?: attributes["serviceImplementation"]
            ?: attributes["instance"] ?: attributes["class"] ?: attributes["factoryClass"] ?: attributes["provider"]
}

object PluginDescriptor {
  val extensions = mutableMapOf<String, MutableList<Registration>>()
  val extensionPoints = mutableMapOf<String, Registration>()
  val actions = mutableListOf<Registration>()
  val applicationListeners = mutableListOf<Registration>()
  val projectListeners = mutableListOf<Registration>()

  init {
    val loader = PluginDescriptor::class.java.classLoader
    val urls = loader.getResources("META-INF/PlatformExtensionPoints.xml").toList() + loader.getResources("META-INF/plugin.xml").toList()
    for (url in urls) url.openStream().use { load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).documentElement) }
  }

  fun extensions(pointName: String): List<Registration> = extensions[pointName].orEmpty()

  private fun load(root: Element) {
    for (section in root.childElements()) {
      when (section.tagName) {
        "extensionPoints" -> section.childElements().forEach {
          // In this stub, a point with no qualifiedName always gets the prefix com.intellij,
          // unlike the host, which puts the id of the plug-in that declares the point in front of
          // its name.
          val registration = registration(it.getAttribute("qualifiedName").ifEmpty { "com.intellij." + it.getAttribute("name") }, it)
          extensionPoints[registration.name] = registration
        }
        "extensions" -> {
          val namespace = section.getAttribute("defaultExtensionNs").ifEmpty { "com.intellij" }
          section.childElements().forEach {
            val registration = registration("$namespace.${it.tagName}", it)
            // In this stub, a point's extensions keep the order of the descriptors, unlike the
            // host, which also sorts them by their order attribute (first, last, before, after).
            extensions.getOrPut(registration.name) { mutableListOf() }.add(registration)
          }
        }
        "actions" -> collectActions(section)
        "applicationListeners" -> section.childElements().forEach { applicationListeners += registration(it.tagName, it) }
        "projectListeners" -> section.childElements().forEach { projectListeners += registration(it.tagName, it) }
      }
    }
  }

  private fun collectActions(parent: Element) {
    for (element in parent.childElements()) {
      if (element.tagName == "action" || element.tagName == "group") {
        actions += registration(element.tagName, element)
        collectActions(element)
      }
    }
  }

  private fun registration(name: String, element: Element): Registration {
    val attributes = (0 until element.attributes.length).associate { element.attributes.item(it).let { a -> a.nodeName to a.nodeValue } }
    return Registration(name, attributes, element)
  }
}

fun Element.childElements(): List<Element> =
  (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()
