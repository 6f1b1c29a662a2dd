// Stand-in for the protocol model of a label's font style.
package com.jetbrains.ide.model.uiautomation

enum class BeFontStyle { PLAIN, BOLD, ITALIC, MONOSPACE }
