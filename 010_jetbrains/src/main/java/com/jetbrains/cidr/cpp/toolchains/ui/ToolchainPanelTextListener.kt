/*
 * On any text edit, it calls every action listener of the CMake and debugger fields with a null
 * event, as though an action had been performed on each.
 */
package com.jetbrains.cidr.cpp.toolchains.ui

import com.intellij.ui.DocumentAdapter

import javax.swing.event.DocumentEvent

class ToolchainPanelTextListener(private val panel: ToolchainPanel) : DocumentAdapter() {
    override fun textChanged(e: DocumentEvent) {
        panel.myCMake.actionListeners.forEach { listener -> listener.actionPerformed(null) }
        panel.myDebugger.actionListeners.forEach { listener -> listener.actionPerformed(null) }
    }
}
