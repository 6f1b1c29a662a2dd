package com.jetbrains.cidr.cpp.toolchains.ui

import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.CheckedVersion

/** What a version check took from the panel, and the version it found. */
internal class MyState<ItemT>(val toolSet: CPPToolSet, val selectedItem: ItemT?) {
  var checkedVersion: CheckedVersion? = null
}
