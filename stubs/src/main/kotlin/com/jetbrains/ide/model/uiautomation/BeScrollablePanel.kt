// Stand-in for the protocol model of a scrollable panel around one control.
package com.jetbrains.ide.model.uiautomation

class BeScrollablePanel(val content: BeControl, val verticalScrollBarPolicy: BeScrollbarPolicy) : BeControl()
