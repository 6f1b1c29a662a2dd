// Stand-in for the host's interface DSL: where a cell's label goes.
package com.intellij.ui.dsl.builder

enum class LabelPosition { LEFT, TOP }
