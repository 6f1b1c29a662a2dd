// Stand-in for the C/C++ language core's code insight settings (application-wide).
package com.jetbrains.cidr.lang.settings

import com.intellij.openapi.components.service

class OCCodeInsightSettings {
  @JvmField
  var ALLOW_IMPORT_IN_COMPLETION: Boolean = true

  companion object {
    @JvmStatic
    fun getInstance(): OCCodeInsightSettings = service()
  }
}
