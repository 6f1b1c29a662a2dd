// Stand-in for the C/C++ product's run configurations of its languages.
package com.jetbrains.cidr.lang.workspace

import com.intellij.execution.configurations.RunConfiguration

interface OCRunConfiguration : RunConfiguration
