/*
 * Builds the editor for a J-Link debug target from three dialog panels: debugger, J-Link GDB
 * server and target. They are shown as tabs and are applied, checked for changes and validated
 * together. Port fields from the debugger panel and the console settings share one list, so each
 * field's validator can flag a port already used by another enabled field. The J-Link panel picks
 * the server executable, keeps a path history in application properties and fills in a default
 * location found off the UI thread. It also picks a device from a tree; that choice is written
 * back on apply, and an empty choice becomes a non-blocking diagnostic in overall validation.
 */
package com.intellij.clion.embedded.execution.debugtargets.segger

import com.intellij.clion.embedded.EmbeddedBundle
import com.intellij.clion.embedded.execution.debugtargets.generic.BackgroundValidation
import com.intellij.clion.embedded.execution.debugtargets.generic.validatePortRange
import com.intellij.clion.embedded.execution.wizard.Device
import com.intellij.clion.embedded.execution.wizard.DeviceTreeRenderer
import com.intellij.clion.embedded.execution.wizard.GdbWizardOptions
import com.intellij.clion.embedded.execution.wizard.JLinkServer
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.service
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.ui.validation.DialogValidation
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.TreeSpeedSearch
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.JBTabbedPane
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.textFieldWithHistoryWithBrowseButton
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bind
import com.intellij.ui.dsl.builder.bindIntText
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.text
import com.intellij.ui.dsl.builder.toNullableProperty
import com.intellij.ui.layout.not
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.ui.tree.TreeUtil
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetEditorBase
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParameters
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetService
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.NamedDebugTargetConfigurable
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.bindHexUIntText
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.downloadControl
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.resetControl
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.validateExecutablePath
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.warmupControl

import java.nio.file.Path

import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

import kotlin.io.path.name

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JLinkDebugTargetEditor(
  parentConfigurable: NamedDebugTargetConfigurable,
  override val debugTargetParameters: JLinkDebugTargetParameters,
  newItem: Boolean
) : DebugTargetEditorBase(parentConfigurable, debugTargetParameters, newItem) {

  /**
   * Each registered port field paired with its duplicate-port validator, in registration order:
   * the debugger port first, then the console port added by createTargetPanel.
   */
  private var portFields = mutableListOf<Pair<JBTextField, ComponentValidator>>()

  private val gdbPanel: DialogPanel
  private val jlinkPanel: DialogPanel
  private val targetPanel: DialogPanel
  /**
   * Set by the device field's validation when no device is chosen and null otherwise;
   * validateEditorComponents appends it to the panels' results.
   */
  private var deviceDiagnostics: ValidationInfo? = null

  init {
    val gdbPanelBuilder = JLinkDebugTargetGdbPanel(parentConfigurable.project, debugTargetParameters) { showDiagnostics() }
    val panel = gdbPanelBuilder.createPanel()
    // The builder's port field is only available after createPanel has run, so the two calls must
    // stay in this order.
    val portField = gdbPanelBuilder.portField!!

    portValidation(portField, parentConfigurable.disposable)

    gdbPanel = panel.registerDiagnostics()
    jlinkPanel = createJLinkPanel().registerDiagnostics()
    targetPanel = createTargetPanel().registerDiagnostics()
  }

  /**
   * A disabled field is never reported. Otherwise its trimmed text is compared with every other
   * enabled registered field, so "2331" and " 2331 " count as duplicates, and two empty enabled
   * fields do too.
   */
  private fun validatePort(field: JBTextField): ValidationInfo? {
    if (!field.isEnabled) return null
    val duplicated = portFields.any { it.first != field && it.first.isEnabled && field.text.trim() == it.first.text.trim() }
    return if (duplicated) ValidationInfo(EmbeddedBundle.message("dialog.message.gdbserver.console.ports.eq"), field) else null
  }

  override fun applyEditorComponents() {
    gdbPanel.apply()
    jlinkPanel.apply()
    targetPanel.apply()
  }

  /**
   * The editor counts as modified if the base state or any of the three panels differs from the
   * stored parameters.
   */
  override fun isModified(): Boolean = super.isModified() || gdbPanel.isModified() || jlinkPanel.isModified() || targetPanel.isModified()

  /**
   * Adds two independent checks: the DSL range check on the cell, and a ComponentValidator for
   * duplicates that is stored in portFields.
   */
  private fun portValidation(portCell: Cell<JBTextField>, disposable: Disposable) : Cell<JBTextField>{
    portCell.validationInfo { validatePortRange(portCell.component) }
    val validator = ComponentValidator(disposable).withValidator { validatePort(portCell.component) }
    portFields.add(portCell.component to validator)
    validator.installOn(portCell.component)
    // Any port edit revalidates every port field, because changing one value can create or clear a
    // duplicate on another field.
    portCell.onChanged { portFields.forEach { it.second.revalidate() } }
    // Runs all validators right away, including the new one, so a clash with an already registered
    // port shows at once.
    portFields.forEach { it.second.revalidate() }
    return portCell
  }

  override fun editorComponentsRow(panel: Panel) {
    panel.row {
      val tabPane = JBTabbedPane()
      tabPane.addTab(CLionExecutionBundle.message("debug.targets.configurable.tab.debugger"), gdbPanel)
      tabPane.addTab(EmbeddedBundle.message("dialog.title.segger.jlinkgdbserver"), jlinkPanel)
      tabPane.addTab(CLionExecutionBundle.message("debug.targets.configurable.tab.target"), targetPanel)
      cell(tabPane).align(Align.FILL)
    }.resizableRow()
  }

  /**
   * Joins the validation results of all three panels and appends the device diagnostic last when
   * it is set.
   */
  override fun validateEditorComponents(): List<ValidationInfo> {
    val result = gdbPanel.validateAll().toMutableList<ValidationInfo>()
    result.addAll(jlinkPanel.validateAll())
    result.addAll(targetPanel.validateAll())
    deviceDiagnostics?.let {  result.add(it) }
    return result
  }

  /**
   * Returns null for a null path, a node that is not a DefaultMutableTreeNode, or a node whose
   * user object is not a Device, such as a grouping node.
   */
  private fun getSelectedDevice(path: TreePath?): Device? {
    val node = path?.lastPathComponent as? DefaultMutableTreeNode
    return node?.userObject as? Device
  }

  private fun createTargetPanel(): DialogPanel {
    // Hold the NONE and SWO radio cells so later rows can enable fields from their state; the !!
    // below relies on the radio row being built first.
    var noneConsole: Cell<JBRadioButton>? = null
    var swoConsole: Cell<JBRadioButton>? = null

    return panel {
      downloadControl(debugTargetParameters)

      group(EmbeddedBundle.message("console")) {
        // The selected radio button is bound to consoleType by the bind call that closes this
        // group.
        buttonsGroup {
          row {
            noneConsole = radioButton(EmbeddedBundle.message("console.none"), DebugTargetParameters.Console.NONE)
            radioButton(EmbeddedBundle.message("console.rtt"), DebugTargetParameters.Console.RTT)
            radioButton(EmbeddedBundle.message("console.semihosting"), DebugTargetParameters.Console.SEMIHOSTING)
            swoConsole = radioButton(EmbeddedBundle.message("console.swo"), DebugTargetParameters.Console.SWO)
          }.layout(RowLayout.PARENT_GRID)
          row {
            // The console port is disabled while NONE is selected, so validatePort then skips it
            // in the duplicate check.
            portValidation(intTextField().bindIntText(debugTargetParameters::consolePort).label(EmbeddedBundle.message("label.port"))
                             .enabledIf(noneConsole!!.selected.not()), parentConfigurable.disposable)
            // SWO CPU frequency accepts 0 up to Int.MAX_VALUE and is editable only while SWO is
            // selected.
            intTextField(IntRange(0, Int.MAX_VALUE)).bindIntText(debugTargetParameters::swoCpuFreq).label(EmbeddedBundle.message("label.swo.cpu.freq"))
              .enabledIf(swoConsole!!.selected).applyToComponent { columns = 13 }
          }.layout(RowLayout.PARENT_GRID)
          row {
            intTextField(IntRange(0, Int.MAX_VALUE)).bindIntText(debugTargetParameters::swoFreq).label(EmbeddedBundle.message("label.swo.freq"))
              .enabledIf(swoConsole!!.selected).applyToComponent { columns = 13 }
            // The SWO port mask is shown and parsed as hexadecimal text by bindHexUIntText, and is
            // editable only for SWO.
            textField()
              .bindHexUIntText(debugTargetParameters::swoPortMask)
              .label(EmbeddedBundle.message("label.swo.mask"))
              .enabledIf(swoConsole!!.selected)
              .applyToComponent { columns = 10 }
          }.layout(RowLayout.PARENT_GRID)
        }.bind(debugTargetParameters::consoleType)
      }
      warmupControl(debugTargetParameters)
      resetControl(debugTargetParameters)
    }

  }



  // Puts the name first in the stored history, keeping at most 10 entries.
  private fun saveName(name: String): String {
    // The new name always comes first. Old entries follow in order without repeats, up to 10 in
    // total; for example, history [a, b, c] with "b" saved becomes [b, a, c].
    val list = mutableListOf<String>()
    list.add(name)
    val srcList = PropertiesComponent.getInstance().getList("cidr.embedded.debugtargets.segger.executionPathHistory") ?: emptyList()
    srcList.forEach {
      if (list.size < 10 && it != name) {
        list.add(it)
      }
    }
    PropertiesComponent.getInstance().setList("cidr.embedded.debugtargets.segger.executionPathHistory", list)
    return name
  }

  /**
   * Reads the same property key saveName writes and gives an empty list when nothing is stored.
   */
  private fun executableHistory(): List<String> {
    return PropertiesComponent.getInstance().getList("cidr.embedded.debugtargets.segger.executionPathHistory") ?: emptyList()
  }

  private fun createJLinkPanel(): DialogPanel {
    var selectedDeviceField: Cell<JBTextField>? = null

    return panel {
      // This service scope runs both the background executable check and the default-location
      // lookup below.
      val dialogCoroutineScope = parentConfigurable.project.service<DebugTargetService>().coroutineScope

      row {
        val descriptor = FileChooserDescriptorFactory.createSingleLocalFileDescriptor()
          .withTitle(EmbeddedBundle.message("dialog.title.segger.jlinkgdbserver"))
        // The history popup reads the stored list, and the browse callback puts the chosen file's
        // path at the head of that history before returning it unchanged.
        val component = textFieldWithHistoryWithBrowseButton(parentConfigurable.project, descriptor, { executableHistory() }) {
          saveName(it.path)
        }
        cell(component)
          .label(CLionExecutionBundle.message("debug.targets.edit.label.executable"))
          .bindText({ debugTargetParameters.gdbServerExecutable }, { debugTargetParameters.gdbServerExecutable = it })
          .validation(BackgroundValidation(dialogCoroutineScope, { it.text }) { path ->
            var exeValidation = validateExecutablePath(
              enabled = true,
              path = path,
              errorMessageSupplier = CLionExecutionBundle.messagePointer("debug.targets.edit.message.gdb.server.not.found")
            )
            // The name is checked only after the path passes the existence check. A different file
            // name is just a warning and keeps OK enabled.
            if (exeValidation == null) {
              val path = Path.of(path)
              if (path.name != JLinkServer.DEFAULT_GDBSERVER_NAME) {
                exeValidation = ValidationInfo(
                  EmbeddedBundle.message("message.jlink.expected.name", JLinkServer.DEFAULT_GDBSERVER_NAME)
                )
                  .asWarning().withOKEnabled()
              }
            }
            exeValidation
          }).onApply {
            // On apply, the current text goes to the head of the stored history and into the
            // field's own history list.
            saveName(component.text)
            component.childComponent.addCurrentTextToHistory()
          }
          .align(Align.FILL).resizableColumn()
        // Looks for a default executable only when none is stored. The lookup runs on the IO
        // dispatcher, and the result is set on the EDT with any modality so it works while the
        // modal dialog is open.
        if (debugTargetParameters.gdbServerExecutable.isBlank()) {
          dialogCoroutineScope.launch {
            val default = withContext(Dispatchers.IO) {
              JLinkServer.findDefaultGdbserverLocation()
            } ?: return@launch
            withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
              // Checks again before writing, so text the user typed during the lookup is not
              // overwritten.
              if (component.text.isBlank()) {
                component.text = default
              }
            }
          }
        }
      }.layout(RowLayout.LABEL_ALIGNED)
      row {
        // A read-only field that the tree selection updates; its text is what the device
        // validation checks.
        selectedDeviceField = textField().text(debugTargetParameters.device).applyToComponent { isEditable = false }.label(EmbeddedBundle.message("label.device"))
      }.layout(RowLayout.LABEL_ALIGNED)
      row {
        val devicesTreeModel = JLinkServer.readDevicesList()
        val tree = Tree(devicesTreeModel)
        tree.isRootVisible = false
        tree.visibleRowCount = 6
        tree.cellRenderer = DeviceTreeRenderer()
        // Starts with the first node in traversal order whose Device key equals the stored device,
        // or with no selection if none matches.
        tree.selectionPath = TreeUtil.treePathTraverser(tree).firstOrNull { getSelectedDevice(it)?.mcuKey == debugTargetParameters.device }
        // Selecting a non-device node empties the field, and the device diagnostic is then
        // re-evaluated.
        tree.addTreeSelectionListener { e ->
          selectedDeviceField!!.component.text = getSelectedDevice(e.path)?.mcuName ?: ""
          showDiagnostics()
        }
        // Speed search matches the user objects of every node along the path joined by spaces, so
        // a group name also matches the devices below it.
        TreeSpeedSearch.installOn(tree, true) { path ->
          path.path.filterIsInstance<DefaultMutableTreeNode>().map { it.userObject }.joinToString(" ")
        }
        tree.scrollPathToVisible(tree.selectionPath)
        // Only records the diagnostics; the field itself is never marked invalid.
        selectedDeviceField!!.validation(DialogValidation {
          // A blank field yields a diagnostic attached to the tree that still allows OK; a chosen
          // device clears it.
          deviceDiagnostics = if (selectedDeviceField!!.component.text.isBlank()) {
            ValidationInfo(EmbeddedBundle.message("dialog.message.device.not.selected"), tree).withOKEnabled()
          } else null
          null
        })
        // The stored device is the selected node's key, or an empty string when nothing or a
        // non-device node is selected; isModified below compares the same value.
        onApply { debugTargetParameters.device = getSelectedDevice(tree.selectionPath)?.mcuKey ?: "" }
        onIsModified { debugTargetParameters.device != (getSelectedDevice(tree.selectionPath)?.mcuKey ?: "") }
        scrollCell(tree).align(Align.FILL).resizableColumn()
      }.resizableRow()
      // The SWD/JTAG choice is bound to interfaceType.
      buttonsGroup {
        row(EmbeddedBundle.message("label.transport.interface")) {
          radioButton(EmbeddedBundle.message("radio.swd"), GdbWizardOptions.Companion.TransportInterface.SWD)
          radioButton(EmbeddedBundle.message("radio.jtag"), GdbWizardOptions.Companion.TransportInterface.JTAG)
        }
      }.bind(debugTargetParameters::interfaceType)
      row(EmbeddedBundle.message("label.initial.speed")) {
        // Speed options come from SPEEDS, with "8000" selected first, and the combo box is bound
        // to frequency through a nullable property.
        comboBox(CollectionComboBoxModel(JLinkServer.SPEEDS.toList(), "8000"))
          .bindItem(debugTargetParameters::frequency.toNullableProperty())
        label(EmbeddedBundle.message("label.khz"))
      }
    }
  }
}
