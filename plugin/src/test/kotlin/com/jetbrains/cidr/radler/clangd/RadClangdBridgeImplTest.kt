/*
 * Writes main.cpp into a temp folder, adding a compile_commands.json when asked. It then runs the
 * registered RadClangdBridgeImpl through a ProjectSession command that returns the session's
 * report as text. Each test checks lines of that report: the servers used, and whether each clangd
 * error is marked shown or suppressed. Errors are suppressed for a missing include without a
 * compile command, and shown when a compile command covers the file or every include is found.
 */
package com.jetbrains.cidr.radler.clangd

import com.intellij.idea.ProjectSession
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.writeText

/** The registered clangd bridge filters what the real clangd reports, as the host's annotator runs it. */
class RadClangdBridgeImplTest {
  private fun annotate(dir: Path, source: String, compileCommands: Boolean = false): String {
    dir.resolve("main.cpp").writeText(source)
    if (compileCommands) {
      // The single entry gives main.cpp a project compile command, with dir as its directory.
      dir.resolve("compile_commands.json").writeText("""[{"directory": "$dir", "file": "main.cpp", "command": "c++ -c main.cpp"}]""")
    }
    return ProjectSession.run(dir, "ext cidr.lang.clangdBridge RadClangdBridgeImpl")
  }

  @Test
  fun `errors of a file with a missing include and no compile command are suppressed`(@TempDir dir: Path) {
    val out = annotate(dir, "#include \"missing.h\"\nint main() { return undefined_name; }\n")
    assertTrue(out.contains("servers [Clangd, StatelessIndexer]"), out)
    assertTrue(out.contains("suppressed: ERROR [pp_file_not_found] line 1"), out)
    assertTrue(out.contains("suppressed: ERROR [undeclared_var_use] line 2"), out)
    assertFalse(out.contains("shown:"), out)
  }

  @Test
  fun `errors stay when the file has a compile command`(@TempDir dir: Path) {
    val out = annotate(dir, "#include \"missing.h\"\nint main() { return 0; }\n", compileCommands = true)
    assertTrue(out.contains("compilation command from the project"), out)
    assertTrue(out.contains("shown: ERROR [pp_file_not_found] line 1"), out)
  }

  @Test
  fun `errors stay when every include is found`(@TempDir dir: Path) {
    val out = annotate(dir, "int main() { return undefined_name; }\n")
    assertTrue(out.contains("shown: ERROR [undeclared_var_use] line 1"), out)
    assertFalse(out.contains("suppressed:"), out)
  }
}
