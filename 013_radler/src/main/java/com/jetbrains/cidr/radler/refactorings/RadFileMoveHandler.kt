/*
 * Handles moves of C++ files. It does no local usage search and no retargeting: findUsages returns
 * null, and retargetUsages and updateMovedFile do nothing. Before the move, prepareMovedFile sends
 * the file's project-model entity ID and the destination directory path to the backend through
 * radRefactoringModel.moveFile. If the file belongs to no project-model entity, nothing is sent.
 */
package com.jetbrains.cidr.radler.refactorings

import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFileHandler
import com.intellij.usageView.UsageInfo
import com.jetbrains.cidr.radler.util.callSomehow
import com.jetbrains.rd.framework.protocolOrThrow
import com.jetbrains.rider.cpp.fileType.psi.CppFile
import com.jetbrains.rider.model.RadMoveFileInfo
import com.jetbrains.rider.model.radRefactoringModel
import com.jetbrains.rider.projectView.solution
import com.jetbrains.rider.projectView.workspace.getId
import com.jetbrains.rider.projectView.workspace.getProjectModelEntities

class RadFileMoveHandler : MoveFileHandler() {
  override fun canProcessElement(file: PsiFile?): Boolean = file is CppFile

  override fun findUsages(psiFile: PsiFile?,
                          newParent: PsiDirectory?,
                          searchInComments: Boolean,
                          searchInNonJavaFiles: Boolean): MutableList<UsageInfo>? = null

  override fun retargetUsages(usageInfos: MutableList<UsageInfo>?, oldToNewMap: MutableMap<PsiElement, PsiElement>?) {
  }

  override fun updateMovedFile(file: PsiFile?) {
  }

  override fun prepareMovedFile(file: PsiFile?, moveDestination: PsiDirectory?, oldToNewMap: MutableMap<PsiElement, PsiElement>?) {
    if (file != null && moveDestination != null) {
      val project = file.project
      // Only the first entity is used when the file maps to several. If there are none, the method
      // returns without notifying the backend.
      val projectModelEntityId = WorkspaceModel.getInstance(project).getProjectModelEntities(file.virtualFile, project)
        .firstOrNull()?.getId(project) ?: return

      val model = project.solution.radRefactoringModel
      // The path sent is the destination directory's path, not the file's new full path.
      // protocolOrThrow throws if the model is not bound to a protocol.
      model.moveFile.callSomehow(
        RadMoveFileInfo(projectModelEntityId, moveDestination.virtualFile.path), model.protocolOrThrow)
    }
  }
}
