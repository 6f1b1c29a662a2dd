package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusKind
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JLabel

/** A label of the dropdown that passes its mouse events on to it, so the whole dropdown reacts as one button. */
internal open class DropdownPartLabel(private val dropdown: HostLabelDropdown) : JLabel() {
  override fun processMouseEvent(e: MouseEvent) {
    super.processMouseEvent(e)
    dropdown.fixHoveringOnMainToolbar(e)
  }
}

/** The icon of the host label. */
internal class IconLabel(dropdown: HostLabelDropdown, icon: Icon) : DropdownPartLabel(dropdown) {
  init {
    this.icon = icon
  }
}

/** The host's name. */
internal class HostLabel(dropdown: HostLabelDropdown) : DropdownPartLabel(dropdown)

/** The connection state: an icon for the kind, the error as tooltip. */
internal open class StatusLabel : JLabel() {
  fun updateStatus(kind: StatusKind, error: String?) {
    icon = when (kind) {
      StatusKind.CONNECTED -> AllIcons.General.InspectionsOK
      StatusKind.CONNECTING -> AllIcons.General.Information
      StatusKind.DISCONNECTED -> if (error == null) AllIcons.General.Warning else AllIcons.General.Error
    }
    toolTipText = error
  }
}
