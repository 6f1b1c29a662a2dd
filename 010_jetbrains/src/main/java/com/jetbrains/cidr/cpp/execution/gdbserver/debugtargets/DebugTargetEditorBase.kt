/*
 * Provides the base editor for one named debug target. It lazily builds a UI DSL panel with a
 * validated name field, a row supplied by the subclass, and a hidden diagnostics label. Subclasses
 * provide that row, its validation and its apply step. apply() first writes the panel bindings,
 * then the subclass fields, then notifies GdbServerService. showDiagnostics() shows the first
 * error (or else the first warning) and refreshes the parent's node, while validate() turns the
 * first result that disables OK into a ConfigurationException.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.icons.AllIcons
import com.intellij.openapi.components.service
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.layout.ValidationInfoBuilder
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTabbedPane

abstract class DebugTargetEditorBase(protected val parentConfigurable: NamedDebugTargetConfigurable, open val debugTargetParameters: DebugTargetParameters, var newItem: Boolean) {

  /**
   * True when an error (not just a warning) was found, either when the panel was built or on the
   * last showDiagnostics() run.
   */
  var hasProblems: Boolean = false

  /**
   * Called with the raw, untrimmed field text on every edit of the name field.
   */
  var nameChanged: (String) -> Unit = {}

  /**
   * Runs on the first read of component, after construction, so nameField and diagnosticsLabel
   * declared below are already initialized.
   */
  private val lazyComponent = lazy {
    nameField.text = debugTargetParameters.name

    val result = panel {

      row {
        // Checks the trimmed text, so "  gdb  " is checked as "gdb". Empty text is an error, a
        // name the parent reports as not unique is an error, and anything else passes.
        val nameValidation: ValidationInfoBuilder.(JBTextField) -> ValidationInfo? = {
          val nameToCheck = it.text.trim()
          if (nameToCheck.isEmpty()) {
            error(CLionExecutionBundle.message("debug.targets.configurable.message.empty.name"))
          }
          else if (!parentConfigurable.isNameOnlyOne(nameToCheck)) {
            error(CLionExecutionBundle.message("debug.targets.configurable.message.name.already.taken", nameToCheck))
          }
          else {
            null
          }
        }
        cell(nameField)
          .label(CLionExecutionBundle.message("debug.targets.configurable.label.name"))
          .align(Align.FILL)
          .bindText({ debugTargetParameters.name }, { debugTargetParameters.name = it.trim() })
          .validationOnInput(nameValidation)
          .validationOnApply(nameValidation)
          .onChanged { nameChanged(it.text) }
      }

      editorComponentsRow(this)

      row {
        // Starts hidden; showDiagnostics() toggles its visibility, text and icon.
        cell(diagnosticsLabel)
          .align(AlignX.FILL)
          .visible(false).resizableColumn()
      }

    }

    result.registerValidators(parentConfigurable.disposable)
    // Only errors (not warnings) count as problems
    hasProblems = validateEditorComponents().any { !it.warning }
    // The flag ends true if either the subclass validation or the panel validators report an
    // error.
    hasProblems = result.validateAll().any { !it.warning } or hasProblems

    result
  }

  val id get() = debugTargetParameters.uniqueID

  val component get() = lazyComponent.value

  private val nameField = JBTextField()

  private val diagnosticsLabel: JLabel = JBLabel().apply { icon = AllIcons.General.Error }

  fun apply() {
    component.apply()
    applyEditorComponents()
    parentConfigurable.project.service<GdbServerService>().notifyChanges()
  }

  protected fun showDiagnostics() {
    val validationInfos = validateEditorComponents()
    // Prefers the first error; falls back to the first warning, or null when the list is empty.
    val validationInfo = validationInfos.firstOrNull { !it.warning } ?: validationInfos.firstOrNull()

    // Clears earlier click handlers so a click acts only on the current result.
    for (listener in diagnosticsLabel.mouseListeners) {
      diagnosticsLabel.removeMouseListener(listener)
    }

    if (validationInfo == null) {
      hasProblems = false
      diagnosticsLabel.isVisible = false
    }
    else {
      hasProblems = !validationInfo.warning
      diagnosticsLabel.isVisible = true
      diagnosticsLabel.text = validationInfo.message
      diagnosticsLabel.icon = if (validationInfo.warning) AllIcons.General.Warning else AllIcons.General.BalloonError
      if (validationInfo.component != null) {
        // Clicking the label selects the tab holding the offending component and focuses it
        diagnosticsLabel.addMouseListener(object : MouseAdapter() {
          override fun mouseClicked(e: MouseEvent) {
            var tabComponentCandidate: JComponent? = validationInfo.component
            // Walks up the parent chain until a parent is a JTabbedPane, then selects the child
            // that is that pane's tab. The walk stops if a parent is not a JComponent.
            while (tabComponentCandidate != null) {
              val parent = tabComponentCandidate.parent
              if (parent is JTabbedPane) {
                parent.selectedComponent = tabComponentCandidate
                break
              }
              else {
                tabComponentCandidate = parent as? JComponent
              }
            }

            validationInfo.component?.requestFocusInWindow()
          }
        })
      }
    }

    parentConfigurable.updateSelectedNode()
  }

  @Throws(ConfigurationException::class)
  fun validate() {
    val diagnostic = mutableListOf<ValidationInfo>().apply {
      addAll(component.validateAll())
      addAll(validateEditorComponents())
    }
    // Only results that do not allow OK block saving.
    val info = diagnostic.firstOrNull { !it.okEnabled }
    if (info != null) throw ConfigurationException(info.message)
  }

  /**
   * New items always report as modified so they get applied even when unedited.
   */
  open fun isModified() = newItem || component.isModified()

  /**
   * Before the panel is built, nameField is still empty, so the stored name is used instead.
   */
  fun currentName() = if (lazyComponent.isInitialized()) nameField.text.trim() else debugTargetParameters.name

  /**
   * Lets subclass panels register validators that refresh the diagnostics label on each
   * validation.
   */
  protected fun DialogPanel.registerDiagnostics() = also {
    registerValidators(parentConfigurable.disposable) {
      showDiagnostics()
    }
  }

  protected abstract fun editorComponentsRow(panel: Panel)

  protected abstract fun validateEditorComponents(): List<ValidationInfo>

  protected abstract fun applyEditorComponents()
}
