// Stand-in for the protocol model of the direction a grid lays out its items in.
package com.jetbrains.ide.model.uiautomation

enum class BeOrientation {
  Horizontal,
  Vertical,
}
