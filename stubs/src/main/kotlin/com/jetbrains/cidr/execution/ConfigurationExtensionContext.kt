// Stand-in for the C/C++ product's data shared by run configuration extensions during one run.
package com.jetbrains.cidr.execution

import com.intellij.openapi.util.UserDataHolderBase

class ConfigurationExtensionContext : UserDataHolderBase()
