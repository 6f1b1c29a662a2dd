/*
 * Checks the Search Everywhere path for types that goes through the protocol. A popup model
 * answers pattern and short-name requests, the session's search command prints what the
 * contributor collects, and a contributor asked directly, with no popup opened, fails. The popup
 * reaches the client only by answering gotoModel.openPopup, so its handlers are set before the
 * search runs.
 */
package com.jetbrains.rdclient.gotoType

import com.intellij.idea.ProjectSession
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.rd.ide.model.SearchItemData
import com.jetbrains.rd.ide.model.SearchPopupModel
import com.jetbrains.rd.ide.model.gotoModel
import com.jetbrains.rider.projectView.solution
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files

class ProtocolSearchEverywhereTest {
  @Test
  fun `search everywhere shows the types the backend finds, heaviest first`() {
    val folder = Files.createTempDirectory("goto")
    val source = File(folder.toFile(), "Foo.cs").apply { writeText("class Foo {}") }
    val bytes = ByteArrayOutputStream()
    val session = ProjectSession.open(folder, PrintStream(bytes, true, Charsets.UTF_8))
    try {
      val popup = SearchPopupModel()
      // Keeps the names that start with the pattern: for "Foo" this gives Foo and FooBar, never
      // Bar.
      popup.getItems.set { _, request -> listOf("Foo", "FooBar", "Bar").filter { it.startsWith(request.pattern) } }
      // Each short name resolves to one item whose last argument is its weight. Foo weighs 10 and
      // carries the file and offsets, and any other name weighs 20 with no file.
      popup.getItemsByShortName.set { _, name ->
        when (name) {
          "Foo" -> listOf(SearchItemData("Foo", null, source.path, 6, 9, 10))
          else -> listOf(SearchItemData(name, null, null, 0, 0, 20))
        }
      }
      val opened = mutableListOf<String>()
      // Records the key's name of each popup opened, so the test can check that exactly one "Type"
      // popup was asked for.
      session.project.solution.gotoModel.openPopup.set { _, key -> opened += key.name; popup }

      session.run("search Foo")
      val output = bytes.toString(Charsets.UTF_8)
      // Items are printed heaviest first, so FooBar [20] comes before Foo [10]. Only Foo shows a
      // file name, because only Foo has a path.
      assertTrue(output.contains("search Foo: ProtocolGotoTypeContributor: 2 items\n  FooBar [20]\n  Foo  Foo.cs [10]"), output)
      assertEquals(listOf("Type"), opened)

      val contributor = ProtocolGotoTypeContributor(session.project)
      // A new contributor used directly, without the search command opening a popup, is expected
      // to throw IllegalStateException.
      assertThrows<IllegalStateException>("a search needs an open popup") {
        contributor.fetchWeightedElements("Foo", ProgressIndicator()) { true }
      }
    }
    finally {
      session.close()
    }
  }
}
