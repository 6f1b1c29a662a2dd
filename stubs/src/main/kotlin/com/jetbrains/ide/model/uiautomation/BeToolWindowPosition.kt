// Stand-in for the protocol model of the side of the client's frame a backend tool window sits on.
package com.jetbrains.ide.model.uiautomation

enum class BeToolWindowPosition {
  Left, Right, Bottom, Top
}
