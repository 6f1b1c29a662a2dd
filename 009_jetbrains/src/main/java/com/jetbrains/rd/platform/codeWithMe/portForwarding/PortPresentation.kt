package com.jetbrains.rd.platform.codeWithMe.portForwarding

import javax.swing.Icon

/** How a forwarded port is shown to the users: its name, description, icon and tooltip. */
open class PortPresentation(
  var name: String? = null,
  var description: String? = null,
  var icon: Icon? = null,
  var tooltip: String? = null,
)
