// Stand-in for the protocol model of how a grid cell sizes its control.
package com.jetbrains.ide.model.uiautomation

enum class BeSizingType { Fit, Fill }
