package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.jetbrains.cidr.lang.OCFileTypeHelpers

/**
 * A project opened from one C/C++ source (its only open file) gets entry point detection for that file.
 */
class CppFileSingleFileProjectActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    val file = FileEditorManager.getInstance(project).openFiles.singleOrNull() ?: return
    if (!OCFileTypeHelpers.isSourceFile(file.name)) return
    CppFileEntryPointDetector.getInstance()?.onSingleFileProjectOpened(project, file)
  }
}
