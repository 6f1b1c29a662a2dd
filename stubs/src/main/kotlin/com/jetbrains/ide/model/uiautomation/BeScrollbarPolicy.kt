// Stand-in for the protocol model of which scroll bars a scrollable panel shows.
package com.jetbrains.ide.model.uiautomation

enum class BeScrollbarPolicy { NEVER, VERTICAL, HORIZONTAL, BOTH }
