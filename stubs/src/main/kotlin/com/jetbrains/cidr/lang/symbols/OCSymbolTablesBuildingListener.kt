// Stand-in for the C/C++ language core's listener of symbol building (the classic engine builds the symbols of the
// workspace's files once the workspace is initialized and after each change).
package com.jetbrains.cidr.lang.symbols

import com.intellij.util.messages.Topic

interface OCSymbolTablesBuildingListener {
  fun buildingFinished()

  companion object {
    @JvmField
    val TOPIC: Topic<OCSymbolTablesBuildingListener> = Topic("OC symbol building", OCSymbolTablesBuildingListener::class.java)
  }
}
