/*
 * Builds the editor panels for a generic debug target: a gdbserver tab, a target tab, and a dialog
 * that runs the configured gdbserver command and shows what it prints. createGdbServerTab binds
 * the enable checkbox, executable, arguments, working directory and environment fields to
 * GenericDebugTargetParameters and enables them only while the checkbox is selected. Edits to the
 * executable, working directory or environment are passed to the help component. Its Validate
 * button calls verifyCmdLine, which starts the process in the DebugTargetService coroutine scope,
 * streams stderr and stdout into a text area, and then shows the exit code. createTargetTab uses
 * validatePortRange to check the console port field.
 */
package com.intellij.clion.embedded.execution.debugtargets.generic

import com.intellij.clion.embedded.execution.debugtargets.getAcceptableIpPortRange
import com.intellij.execution.ExecutionException
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton
import com.intellij.execution.process.OSProcessUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.service
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.observable.util.whenStateChanged
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.RawCommandLineEditor
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.textFieldWithHistoryWithBrowseButton
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.MutableProperty
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bindIntText
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.rows
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.ui.dsl.builder.whenStateChangedFromUi
import com.intellij.ui.dsl.builder.whenTextChangedFromUi
import com.intellij.ui.layout.and
import com.intellij.ui.layout.enteredTextSatisfies
import com.intellij.util.io.awaitExit
import com.intellij.util.io.readLineAsync
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetService
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetsCounterUsagesCollector
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.HelpComponent
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.RunParametersHelper
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.downloadControl
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.resetControl
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.validateExecutablePath
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.warmupControl

import java.io.BufferedReader
import java.io.File

import javax.swing.Action
import javax.swing.JLabel
import javax.swing.text.JTextComponent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.launch

/**
 * Returns a DialogPanel whose fields read from and write back to debugTargetParameters through the
 * UI DSL bindings. diagnosticsCallBack is invoked when the user toggles the enable checkbox.
 */
fun createGdbServerTab(
  project: Project,
  disposable: Disposable,
  debugTargetParameters: GenericDebugTargetParameters,
  diagnosticsCallBack: () -> Any,
): DialogPanel = panel {
  // exePath and workDir are filled in while later rows are built. The lambdas that dereference
  // them with !! run only after the panel exists, so their order relative to these assignments
  // matters.
  var exePath: JTextComponent? = null
  var workDir: JTextComponent? = null

  // Assigned in the first row; every later row reads it with !! for enabledIf and validation, so
  // this row must stay first.
  var gdbServerEnabled: Cell<JBCheckBox>? = null

  lateinit var argumentsEditor: RawCommandLineEditor
  val envComponent = EnvironmentVariablesTextFieldWithBrowseButton()
  // The shared service scope runs the background validations and the help component's work, and
  // verifyCmdLine uses it too.
  val dialogCoroutineScope = project.service<DebugTargetService>().coroutineScope

  val helpComponent = HelpComponent(project, dialogCoroutineScope, disposable)
  row {
    gdbServerEnabled = checkBox("")
      .label(CLionExecutionBundle.message("debug.targets.edit.label.enable"))
      .bindSelected(debugTargetParameters::isGdbServerEnabled, { debugTargetParameters.isGdbServerEnabled = it })
      .whenStateChangedFromUi(disposable) { diagnosticsCallBack.invoke() }
  }

  row {
    val gdbServerExecutable = textFieldWithHistoryWithBrowseButton(
      project,
      FileChooserDescriptorFactory.createSingleLocalFileDescriptor().withTitle(
        CLionExecutionBundle.message("debug.targets.edit.title.gdbserver.executable")),
      helpComponent.historyProvider
    ) {
      // Runs when a file is picked through the browse button and reports the chosen path together
      // with the current working directory and environment.
      helpComponent.notifyExecutableChanged(it.path, workDir!!.text, envComponent.data)
    }
    // Catches typed edits as well as picks, rereading the text from the editor field.
    gdbServerExecutable.childComponent.whenStateChanged {
      helpComponent.notifyExecutableChanged(exePath!!.text, workDir!!.text, envComponent.data)
    }
    // Set after the listener is registered; the listener only fires on later state changes, by
    // which time this is non-null.
    exePath = gdbServerExecutable.childComponent.textEditor
    cell(gdbServerExecutable)
      .label(CLionExecutionBundle.message("debug.targets.edit.label.executable"))
      .bindText({ debugTargetParameters.gdbServerExecutable }, { debugTargetParameters.gdbServerExecutable = it })
      .validation(BackgroundValidation(
        dialogCoroutineScope,
        { gdbServerEnabled!!.component.isSelected to it.text },
        { (enabled, path) ->
          validateExecutablePath(enabled, path,
                                 CLionExecutionBundle.messagePointer("debug.targets.edit.message.gdb.server.not.found"))
        }))
      .enabledIf(gdbServerEnabled!!.selected)
      .align(Align.FILL)
      .resizableColumn()
  }.layout(RowLayout.LABEL_ALIGNED)
  row {
    argumentsEditor = RawCommandLineEditor()
    cell(argumentsEditor)
      .label(CLionExecutionBundle.message("debug.targets.edit.label.arguments"))
      .bind({ editor -> editor.text!! }, { component, text -> component.text = text },
            debugTargetParameters::gdbServerParameters.toMutableProperty())
      .enabledIf(gdbServerEnabled!!.selected)
      .align(Align.FILL)
      .resizableColumn()
    // Hands the arguments text field to the help component, which receives it before the first
    // notification at the end of the builder.
    helpComponent.setArgumentsEditor(argumentsEditor.textField)
    // Enabled only when gdbserver is enabled and the executable field holds non-blank text.
    button(CLionExecutionBundle.message("debug.targets.edit.button.validate")) {
      // Built from the field's current variables and pass-parent flag, so validation uses unsaved
      // edits rather than the stored parameters.
      val envData = EnvironmentVariablesData.create(envComponent.envs, envComponent.isPassParentEnvs)
      // workDir may still be null here, so it is read with a safe call, unlike exePath.
      verifyCmdLine(RunParametersHelper(project, exePath!!.text, argumentsEditor.text, workDir?.text, envData))
    }.enabledIf(gdbServerEnabled!!.selected.and(exePath!!.enteredTextSatisfies { it.isNotBlank() }))
  }.layout(RowLayout.LABEL_ALIGNED)

  row {
    val workingDir = textFieldWithBrowseButton(
      FileChooserDescriptorFactory.createSingleFolderDescriptor().withTitle(
        CLionExecutionBundle.message("debug.targets.edit.dialog.title.gdbserver.working.directory")),
      project
    )
    // The applyToComponent step stores the inner text field in workDir, which the executable
    // listeners read.
    workingDir
      .label(CLionExecutionBundle.message("debug.targets.edit.label.debugger.work.dir"))
      .bindText(debugTargetParameters::gdbServerWorkingDirectory)
      .validation(BackgroundValidation(
        dialogCoroutineScope,
        { gdbServerEnabled!!.component.isSelected to it.text },
        {
          // No error when gdbserver is disabled or the field is blank. runCatching turns an
          // exception from the directory check into "not found", and withOKEnabled leaves OK
          // usable despite the warning.
          if (!it.first) null
          else if (it.second.isBlank()) null
          else if (runCatching { File(it.second).isDirectory }.getOrDefault(false)) null
          else ValidationInfo(CLionExecutionBundle.message("dialog.message.gdbserver.working.directory.not.found")).withOKEnabled()
        })
      )
      .enabledIf(gdbServerEnabled!!.selected)
      .align(Align.FILL)
      .whenTextChangedFromUi {
        // Passes the newly typed directory instead of rereading workDir.
        helpComponent.notifyExecutableChanged(exePath!!.text, it, envComponent.data)
      }
      .applyToComponent { workDir = this.textField }
  }.layout(RowLayout.LABEL_ALIGNED)
  row {
    cell(envComponent)
      .label(CLionExecutionBundle.message("debug.targets.edit.label.environment.variables"))
      .bind(EnvironmentVariablesTextFieldWithBrowseButton::getData,
            EnvironmentVariablesTextFieldWithBrowseButton::setData,
            MutableProperty(
              {
                // The getter combines the three separate parameter fields into one
                // EnvironmentVariablesData.
                EnvironmentVariablesData.create(
                  debugTargetParameters.gdbServerEnvVariables,
                  debugTargetParameters.isGdbServerEnvPassParent,
                  debugTargetParameters.gdbServerEnvironmentFile
                )
              },
              {
                debugTargetParameters.gdbServerEnvVariables = it.envs
                debugTargetParameters.isGdbServerEnvPassParent = it.isPassParentEnvs
                // A missing environment file is stored as an empty string.
                debugTargetParameters.gdbServerEnvironmentFile = it.environmentFile ?: ""
              }
            ))
      .enabledIf(gdbServerEnabled!!.selected)
      .whenTextChangedFromUi {
        helpComponent.notifyExecutableChanged(exePath!!.text, workDir!!.text, envComponent.data)
      }
      .align(Align.FILL)
  }.layout(RowLayout.LABEL_ALIGNED)

  group(CLionExecutionBundle.message("debug.targets.edit.group.help"), false) {
    row {
      cell(helpComponent.component)
        .enabledIf(gdbServerEnabled!!.selected)
        .align(Align.FILL)
        .resizableColumn()
    }.resizableRow()
  }.resizableRow()
  // Sends one initial notification after every row exists, so both !! dereferences are safe here.
  helpComponent.notifyExecutableChanged(exePath!!.text, workDir!!.text, envComponent.data)
}

/**
 * Opens a dialog that runs the expanded command line and shows its output, killing the process
 * tree when the dialog is disposed.
 */
private fun verifyCmdLine(runParametersHelper: RunParametersHelper) {
  val cmdLine = runParametersHelper.expandedCommandLine()
  // Records the validation run, with its command line, for usage statistics.
  DebugTargetsCounterUsagesCollector.runValidateGdbServer(runParametersHelper.project, cmdLine)
  var output: JBTextArea? = null
  var exitCodeLabel: JLabel? = null
  var gdbServerProcess: Process? = null
  val runPanel = panel {
    row {
      // Shortens the command to at most 80 characters while keeping the last 15, so the tail stays
      // visible; the full string goes into the tooltip.
      label(StringUtil.shortenTextWithEllipsis(cmdLine.commandLineString, 80, 15))
        .label(CLionExecutionBundle.message("debug.targets.edit.label.command.line"))
        .applyToComponent {
          toolTipText = cmdLine.commandLineString
        }
        .align(Align.FILL)
        .resizableColumn()
    }
    row {
      output = textArea()
        .rows(25)
        .columns(80)
        .align(Align.FILL)
        .resizableColumn()
        .applyToComponent { isEditable = false }
        .component
    }.resizableRow()
    row {
      exitCodeLabel = label("").component
    }.resizableRow()
  }
  // Closing the dialog disposes it, and dispose kills the whole process tree if the process was
  // started.
  val dialog = object : DialogWrapper(false) {
    override fun dispose() {
      super.dispose()
      gdbServerProcess?.let { OSProcessUtil.killProcessTree(it) }
    }

    init {
      title = CLionExecutionBundle.message("debug.targets.edit.title.validate.gdbserver")
      init()
    }

    override fun createActions(): Array<Action> {
      // Only OK is offered, so any way of closing the dialog leads to dispose.
      return arrayOf(okAction)
    }

    override fun createCenterPanel() = runPanel
  }

  // Forwards every line of the reader into the channel until the end of the stream
  suspend fun ProducerScope<String>.sendText(reader: BufferedReader) {
    // use closes the reader once readLineAsync returns null at the end of the stream.
    reader.use {
      while (true) {
        val text = it.readLineAsync() ?: break
        send(text)
      }
    }
  }

  val coroutineScope = runParametersHelper.project.service<DebugTargetService>().coroutineScope
  // The coroutine is launched before dialog.show. ModalityState.any lets it run on the EDT while
  // the modal dialog is open, so appending to the text area is done on the UI thread.
  coroutineScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
    try {
      val process = cmdLine.createProcess()
      gdbServerProcess = process
      // produce closes the channel only after both child launches finish, that is, once stderr and
      // stdout are both exhausted. Lines from the two streams may interleave.
      val channel = produce<String> {
        launch {
          sendText(process.errorReader())
        }
        launch {
          sendText(process.inputReader())
        }
      }
      try {
        // The loop has no exit condition; receive throws once the channel is closed, and that
        // exception ends it.
        while (true) {
          output?.append(channel.receive() + "\n")
        }
      }
      catch (e: Throwable) {
        // the channel is closed once both streams have been read
      }
      // Waits for the process to exit so that exitValue in the finally block reports a real code.
      process.awaitExit()
    }
    catch (e: ExecutionException) {
      output?.append(e.localizedMessage)
    }
    finally {
      // Shows -1 when createProcess failed and no process was stored.
      exitCodeLabel!!.text = CLionExecutionBundle.message("debug.targets.edit.message.exit.code",
                                                          gdbServerProcess?.exitValue() ?: -1)
    }
  }
  dialog.show()
}

/**
 * Returns null for a disabled field or a port inside getAcceptableIpPortRange. Otherwise it
 * returns a warning that still allows OK. For example, "abc" throws NumberFormatException and gets
 * the warning, as does any integer outside the range.
 */
fun validatePortRange(field: JBTextField): ValidationInfo? {
  if (!field.isEnabled) {
    return null
  }
  try {
    val range = getAcceptableIpPortRange()
    val min = range.first
    val max = range.last
    val port = field.text.toInt()
    if (port in min..max) {
      return null
    }
  }
  catch (e: NumberFormatException) {
    // skip
  }
  return ValidationInfo(CLionExecutionBundle.message("dialog.message.console.port.range")).withOKEnabled()
}

/**
 * Builds the target tab: download controls, a console group with an enable checkbox and a port
 * field, then warmup and reset controls.
 */
fun createTargetTab(
  debugTargetParameters: GenericDebugTargetParameters,
  diagnosticsCallBack: () -> Any,
): DialogPanel = panel {
  downloadControl(debugTargetParameters)

  group(CLionExecutionBundle.message("debug.targets.edit.label.console")) {
    row {
      val portEnabled = checkBox("")
        .label(CLionExecutionBundle.message("debug.targets.edit.label.enable"))
        .bindSelected(debugTargetParameters::isConsoleEnabled, { debugTargetParameters.isConsoleEnabled = it })
        .whenStateChangedFromUi { diagnosticsCallBack.invoke() }
      // The port field is enabled only while the console checkbox is selected, which makes
      // validatePortRange skip it when the console is off.
      intTextField()
        .bindIntText({ debugTargetParameters.consolePort }, { debugTargetParameters.consolePort = it })
        .label(CLionExecutionBundle.message("debug.targets.edit.label.console.port"))
        .validationInfo { validatePortRange(it) }
        .enabledIf(portEnabled.selected)
    }.layout(RowLayout.LABEL_ALIGNED)
  }

  warmupControl(debugTargetParameters)
  resetControl(debugTargetParameters)
}
