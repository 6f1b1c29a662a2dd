package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import org.jdom.Element
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1

/**
 * Writes one part of an object to an XML element and reads it back.
 */
interface CustomXmlizer<T> {
  fun write(obj: T, element: Element)

  fun read(element: Element, obj: T)

  companion object {
    /** The property as an attribute [name]; a missing attribute reads as [defaultValue], or leaves the property when there is none. */
    fun <T, V> field(name: String, property: KMutableProperty1<T, V>, defaultValue: V? = null): CustomXmlizer<T> = object : CustomXmlizer<T> {
      override fun write(obj: T, element: Element) {
        element.setAttribute(name, property.get(obj).toString())
      }

      override fun read(element: Element, obj: T) {
        val text = element.getAttributeValue(name)
        @Suppress("UNCHECKED_CAST")
        val value = (if (text == null) defaultValue else parse(text, property.returnType.classifier as KClass<*>)) as V? ?: return
        property.set(obj, value)
      }
    }

    /** The settings of a program a target runs: its working folder, arguments, environment and whether it passes the parent's. */
    fun <T> utilityParameters(workingDirectory: KMutableProperty1<T, String>, parameters: KMutableProperty1<T, String>?,
                              environment: KMutableProperty1<T, Map<String, String>>, passParentEnvironment: KMutableProperty1<T, Boolean>,
                              vararg more: CustomXmlizer<T>): Array<CustomXmlizer<T>> =
      listOfNotNull(field("working-dir", workingDirectory, ""), parameters?.let { field("parameters", it, "") },
                    environmentField(environment), field("pass-parent-env", passParentEnvironment, true), *more).toTypedArray()

    private fun <T> environmentField(property: KMutableProperty1<T, Map<String, String>>): CustomXmlizer<T> = object : CustomXmlizer<T> {
      override fun write(obj: T, element: Element) {
        val envs = Element("envs")
        property.get(obj).forEach { (name, value) -> envs.addContent(Element("env").setAttribute("name", name).setAttribute("value", value)) }
        element.addContent(envs)
      }

      override fun read(element: Element, obj: T) {
        val envs = element.getChild("envs") ?: return
        property.set(obj, envs.getChildren("env").associate { (it.getAttributeValue("name") ?: "") to (it.getAttributeValue("value") ?: "") })
      }
    }

    private fun parse(text: String, type: KClass<*>): Any? = when (type) {
      String::class -> text
      Int::class -> text.toIntOrNull()
      Long::class -> text.toLongOrNull()
      Boolean::class -> text.toBooleanStrictOrNull()
      UInt::class -> text.toUIntOrNull()
      else -> type.java.enumConstants?.firstOrNull { (it as Enum<*>).name == text }
    }
  }
}
