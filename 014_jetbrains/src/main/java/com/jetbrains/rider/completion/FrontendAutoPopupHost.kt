package com.jetbrains.rider.completion

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

/** The state of completion opening by itself in an editor: whether the next list opens without a selection. */
object FrontendAutoPopupHost {
  class AutoPopupState(val isNextLookupSoft: Boolean)

  private val STATE = Key.create<AutoPopupState>("rider.completion.autopopup.state")

  fun getAutoPopupState(editor: Editor): AutoPopupState? = editor.getUserData(STATE)
}
