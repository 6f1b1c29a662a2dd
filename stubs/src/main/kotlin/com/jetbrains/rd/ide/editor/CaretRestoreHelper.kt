// Stand-in for the platform's helper that puts carets back after a rollback: whether the caret before the rollback
// leaned forward (stayed after text inserted at it); null when unknown.
package com.jetbrains.rd.ide.editor

import com.intellij.openapi.application.ApplicationManager

class CaretRestoreHelper {
  @Volatile
  var lastCaretBeforeRollbackLeansForward: Boolean? = null

  companion object {
    fun getInstance(): CaretRestoreHelper = ApplicationManager.getApplication().getService(CaretRestoreHelper::class.java)
  }
}
