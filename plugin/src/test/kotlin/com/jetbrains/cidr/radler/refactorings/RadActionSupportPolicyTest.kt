/*
 * Opens a one-file C++ project and asks the project's IdeBackend which ActionCallStrategy applies
 * to actions on the PSI file and on its first child. Rename and SafeDelete on the whole file go
 * BackendFirst. The same Rename on the file's first child, and an editor action such as
 * EditorSelectWord on the file, stay FrontendOnly.
 */
package com.jetbrains.cidr.radler.refactorings

import com.intellij.idea.ProjectSession
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.jetbrains.rdclient.actions.ActionCallStrategy
import com.jetbrains.rdclient.services.IdeBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import kotlin.io.path.writeText

/** Where the project's backend runs actions on C++ elements, as the C/C++ policy decides. */
class RadActionSupportPolicyTest {
  @Test
  fun `refactorings of a C++ file go to the backend first, of its tokens they stay on the frontend`(@TempDir dir: Path) {
    dir.resolve("main.cpp").writeText("int main() { return 0; }\n")
    val session = ProjectSession.open(dir, PrintStream(ByteArrayOutputStream()))
    try {
      val project = session.project
      // Both lookups fail with a NullPointerException if the file is not found.
      val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(dir.resolve("main.cpp"))!!)!!
      val backend = IdeBackend.getInstance(project)
      assertEquals(ActionCallStrategy.BackendFirst, backend.getActionCallStrategy(file, "Rename"))
      assertEquals(ActionCallStrategy.BackendFirst, backend.getActionCallStrategy(file, "SafeDelete"))
      // An element below the file level gets FrontendOnly for the same action name that goes
      // BackendFirst on the file.
      assertEquals(ActionCallStrategy.FrontendOnly, backend.getActionCallStrategy(file.children.first(), "Rename"))
      // The strategy depends on the action as well as the element: this editor action stays on the
      // frontend even for the whole file.
      assertEquals(ActionCallStrategy.FrontendOnly, backend.getActionCallStrategy(file, "EditorSelectWord"))
    }
    finally {
      session.close()
    }
  }
}
