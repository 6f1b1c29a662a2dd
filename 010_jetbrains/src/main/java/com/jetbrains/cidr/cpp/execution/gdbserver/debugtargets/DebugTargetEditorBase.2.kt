/*
 * Builds Kotlin UI DSL controls that edit a debug target's parameters, plus a checker for
 * executable paths. Each control reads its field through a getter when the panel resets and writes
 * it back through a setter on apply. The controls cover startup delay, reset, download mode and
 * hex numbers. The hex binding shows values as "0x" hex but also accepts decimal input.
 * validateExecutablePath tries the path as given, then two PATH lookups, and reports an error only
 * after all of them fail.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.UIBundle
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.MutableProperty
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bindIntValue
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.layout.ValidationInfoBuilder
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import com.jetbrains.cidr.cpp.execution.gdbserver.DownloadType
import java.io.File
import java.util.function.Supplier
import kotlin.reflect.KMutableProperty0

fun Panel.warmupControl(debugTargetParameters: DebugTargetParametersBase) {
  row {
    // The spinner allows 0 to 60000 milliseconds and steps by 500.
    spinner(0..60_000, 500)
      .label(CLionExecutionBundle.message("debug.targets.edit.label.startup.delay"))
      .bindIntValue({ debugTargetParameters.warmUpMs }, { debugTargetParameters.warmUpMs = it })

    // A trailing unit label placed after the spinner in the same row.
    label(CLionExecutionBundle.message("debug.targets.edit.label.ms"))
  }
    .layout(RowLayout.LABEL_ALIGNED)
}

fun Panel.resetControl(debugTargetParameters: DebugTargetParametersBase) {
  group(CLionExecutionBundle.message("debug.targets.edit.group.reset")) {
    row {
      textField()
        .bindText({ debugTargetParameters.resetCommand }, { debugTargetParameters.resetCommand = it })
        .label(CLionExecutionBundle.message("debug.targets.edit.reset.label.command"))
        .align(Align.FILL)
    }
      .layout(RowLayout.LABEL_ALIGNED)
    row {
      // The checkbox text is empty because its caption comes from label(), which keeps it aligned
      // with the other labelled rows.
      checkBox("")
        .label(CLionExecutionBundle.message("debug.targets.edit.reset.label.before.download"))
        .bindSelected({ debugTargetParameters.isResetBeforeLoad }, { debugTargetParameters.isResetBeforeLoad = it })

      checkBox("")
        .label(CLionExecutionBundle.message("debug.targets.edit.reset.label.after.download"))
        .bindSelected({ debugTargetParameters.isResetAfterLoad }, { debugTargetParameters.isResetAfterLoad = it })
    }
      .layout(RowLayout.LABEL_ALIGNED)
  }
}

fun Panel.downloadControl(debugTargetParameters: DebugTargetParametersBase) {
  // Each radio button carries the DownloadType value it stands for, and the group selects the
  // button whose value matches the bound property.
  val downloadGroup = buttonsGroup(CLionExecutionBundle.message("debug.targets.edit.label.download.executable")) {
    row {
      radioButton(CLionExecutionBundle.message("debug.targets.edit.radio.always"), DownloadType.ALWAYS)
      radioButton(CLionExecutionBundle.message("debug.targets.edit.radio.if.updated"), DownloadType.UPDATED_ONLY)
      radioButton(CLionExecutionBundle.message("debug.targets.edit.radio.never"), DownloadType.NONE)
    }
  }
  // Binds the group to downloadType; the class argument gives the group the value type, since
  // generics are erased at runtime.
  downloadGroup.bind(
    MutableProperty(
      { debugTargetParameters.downloadType },
      { value: DownloadType -> debugTargetParameters.downloadType = value }
    ),
    DownloadType::class.java)
}

/**
 * Shows the property as lowercase hex with a "0x" prefix, so 4096 displays as "0x1000". Input is
 * accepted as "0x" hex (prefix in any case) or plain decimal, so "0X1F" and "31" both store 31.
 */
fun Cell<JBTextField>.bindHexUIntText(property: KMutableProperty0<UInt>): Cell<JBTextField> {
  val uintValidation: ValidationInfoBuilder.(JBTextField) -> ValidationInfo? = {
    if (it.text.parseUint() != null) null else ValidationInfo(UIBundle.message("please.enter.a.number"), it)
  }
  // The setter skips text that does not parse, so the property keeps its old value. The validators
  // below report the problem instead.
  bindText(
    { "0x" + property().toString(16) },
    { value -> value.parseUint()?.let { property.set(it) } }
  )
    .validationOnInput(uintValidation)
    .validationOnApply(uintValidation)
  return this
}

/**
 * Returns null, meaning no problem, when the check is disabled or any lookup finds an executable
 * file.
 */
@RequiresBackgroundThread
fun validateExecutablePath(enabled: Boolean, path: String, errorMessageSupplier: Supplier<String>): ValidationInfo? {
  if (!enabled) return null
  try {
    if (File(path).canExecute()) return null
    // Looks up a bare name such as a tool name on PATH when the path itself is not an executable
    // file.
    PathEnvironmentVariableUtil.findInPath(path)?.let { if (it.canExecute()) return null }
    PathEnvironmentVariableUtil.findExecutableInPathOnAnyOS(path)?.let { if (it.canExecute()) return null }
  }
  catch (_: Throwable) {
    // ignore
  }
  // Any exception from the checks is swallowed and ends here, so failures read as "not found".
  // withOKEnabled lets the user still confirm the dialog despite the message.
  return ValidationInfo(errorMessageSupplier.get()).withOKEnabled()
}

// Accepts either a "0x"-prefixed hexadecimal or a plain decimal number
private fun String.parseUint(): UInt? =
  if (this.startsWith("0x", true)) this.substring(2).toUIntOrNull(16)
  else this.toUIntOrNull()
