// Stand-in for the protocol model of a backend tool window's state on the client.
package com.jetbrains.ide.model.uiautomation

enum class BeToolWindowState {
  Hidden, Shown, Active
}
