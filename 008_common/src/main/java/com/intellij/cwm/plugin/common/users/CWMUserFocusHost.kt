package com.intellij.cwm.plugin.common.users

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

/** Where the lead of the local user is: the editor and the tool window active on the lead's side. */
@Service(Service.Level.PROJECT)
class CWMUserFocusHost {
  @Volatile
  var leadEditor: Editor? = null

  @Volatile
  var leadActiveToolWindowId: String? = null

  fun isLeadEditor(editor: Editor): Boolean = editor == leadEditor

  companion object {
    fun getInstance(project: Project): CWMUserFocusHost = project.service()
  }
}
