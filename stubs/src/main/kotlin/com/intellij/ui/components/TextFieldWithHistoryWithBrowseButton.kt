// Stand-in for the host's maker of a text field with history and a browse button that picks a file.
package com.intellij.ui.components

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton
import javax.swing.JFileChooser

/** The history comes from [historyProvider] when the field is made; a chosen file's text is what [fileChosen] returns. */
fun textFieldWithHistoryWithBrowseButton(project: Project?, fileChooserDescriptor: FileChooserDescriptor,
                                         historyProvider: (() -> List<String>)? = null,
                                         fileChosen: ((chosenFile: VirtualFile) -> String)? = null): TextFieldWithHistoryWithBrowseButton {
  val component = TextFieldWithHistoryWithBrowseButton()
  historyProvider?.let { component.childComponent.setHistory(it()) }
  component.addActionListener {
    val chooser = JFileChooser(component.text)
    chooser.dialogTitle = fileChooserDescriptor.title
    chooser.fileSelectionMode = if (fileChooserDescriptor.isChooseFolders) JFileChooser.DIRECTORIES_ONLY else JFileChooser.FILES_ONLY
    if (chooser.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) {
      val file = LocalFileSystem.getInstance().findFileByNioFile(chooser.selectedFile.toPath()) ?: return@addActionListener
      component.text = fileChosen?.invoke(file) ?: file.path
    }
  }
  return component
}
