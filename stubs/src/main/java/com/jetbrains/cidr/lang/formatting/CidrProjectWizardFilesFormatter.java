// Stand-in for the C/C++ language core's formatter of the files a project wizard makes (`cidr.lang.projectWizardFilesFormatter`):
// the wizard hands it the new files. Its helpers: which files are C/C++ sources, a log, the formatting of the other
// text files (trailing blanks dropped, one final line end) and the ClangFormat configuration, which the stand-in's code
// style (the IDE's own formatter, never ClangFormat) does not need.
package com.jetbrains.cidr.lang.formatting;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.lang.OCFileTypeHelpers;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.List;

public abstract class CidrProjectWizardFilesFormatter {
  protected final Logger logger = Logger.getInstance(getClass());

  public abstract void reformatProjectFiles(@NotNull List<VirtualFile> files, @NotNull Project project);

  public static boolean isSourceFile(@NotNull VirtualFile file) {
    return OCFileTypeHelpers.isSourceFile(file.getName()) || OCFileTypeHelpers.isHeaderFile(file.getName());
  }

  protected void log(@NotNull String message) { logger.info(message); }

  protected void reformatTextFiles(@NotNull Collection<VirtualFile> files, @NotNull Logger logger, @NotNull Project project) {
    for (VirtualFile file : files) {
      Document document = FileDocumentManager.getInstance().getDocument(file);
      if (document == null) {
        logger.info("Cannot format project file " + file.getPath() + ": document is null");
        continue;
      }
      String text = document.getText().replaceAll("[ \\t]+(?=\\n|$)", "");
      document.setText(text.endsWith("\n") || text.isEmpty() ? text : text + "\n");
    }
  }

  protected void createClangFormatConfigurationIfNeed(@NotNull Project project) {}
}
