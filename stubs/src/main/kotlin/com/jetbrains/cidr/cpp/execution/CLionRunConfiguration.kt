// Stand-in for the C/C++ product's run configurations of a program: the program file, its arguments and working folder.
package com.jetbrains.cidr.cpp.execution

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.lang.workspace.OCRunConfiguration
import org.jdom.Element

abstract class CLionRunConfiguration<BC, TC>(project: Project, factory: ConfigurationFactory, name: String) :
  RunConfigurationBase<Any>(project, factory, name), OCRunConfiguration {
  var programPath: String = ""
  var programParameters: String = ""
  var workingDirectory: String? = null

  override fun readExternal(element: Element) {
    element.getChildren("option").forEach { option ->
      val value = option.getAttributeValue("value") ?: return@forEach
      when (option.getAttributeValue("name")) {
        "PROGRAM_PATH" -> programPath = value
        "PROGRAM_PARAMS" -> programParameters = value
        "WORKING_DIR" -> workingDirectory = value
      }
    }
  }

  override fun writeExternal(element: Element) {
    element.addContent(Element("option").setAttribute("name", "PROGRAM_PATH").setAttribute("value", programPath))
    element.addContent(Element("option").setAttribute("name", "PROGRAM_PARAMS").setAttribute("value", programParameters))
    workingDirectory?.let { element.addContent(Element("option").setAttribute("name", "WORKING_DIR").setAttribute("value", it)) }
  }
}
