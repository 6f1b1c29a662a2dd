/*
 * Opens a project session in a temporary directory with its output thrown away, fetches the
 * project's backend through IdeBackend, and checks four things: its kind, how it splits completion
 * parts into item and tail text, the action id maps, and the escape check. The session is closed
 * in finally, so a failed assertion still releases it.
 */
package com.jetbrains.rider.services

import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.idea.ProjectSession
import com.jetbrains.rd.ide.model.CompletionPresentationModel
import com.jetbrains.rd.ide.model.CompletionPresentationPart
import com.jetbrains.rd.ide.model.EffectStyle
import com.jetbrains.rd.ide.model.FontStyle
import com.jetbrains.rdclient.services.IdeBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.OutputStream
import java.io.PrintStream
import java.nio.file.Files

class RiderDefaultBackendTest {
  @Test
  fun `the project's backend renders completion names and maps action ids`() {
    val session = ProjectSession.open(Files.createTempDirectory("backend"), PrintStream(OutputStream.nullOutputStream()))
    try {
      val backend = IdeBackend.getInstance(session.project) as RiderDefaultBackend
      assertEquals("R#", backend.kind)

      val plain = LookupElementPresentation()
      // With no styles, the first part becomes the item text and the rest are concatenated as tail
      // text: "(int)" and " : void" give "(int) : void".
      backend.renderCompletionItemDisplayName(CompletionPresentationModel(listOf(
        CompletionPresentationPart("foo"), CompletionPresentationPart("(int)"), CompletionPresentationPart(" : void"))), plain)
      assertEquals("foo", plain.itemText)
      assertEquals("(int) : void", plain.tailText)

      val struck = LookupElementPresentation()
      backend.renderCompletionItemDisplayName(CompletionPresentationModel(listOf(
        CompletionPresentationPart("old", effectStyle = EffectStyle.StrikeOut), CompletionPresentationPart("()", FontStyle.Bold))), struck)
      assertEquals("old()", struck.itemText, "a bold or struck-out part joins all parts into the name")
      assertTrue(struck.isStrikeout, "a struck-out first part stays struck out")
      // Only the second part is bold, yet the whole item text is reported bold.
      assertTrue(struck.isItemTextBold)

      // Both maps are read from the class rather than the instance, and this pair maps each way.
      assertEquals("Rename", RiderDefaultBackend.ideaToResharperActionsMap["RenameElement"])
      assertEquals("RenameElement", RiderDefaultBackend.resharperToIdeaActionsMap["Rename"])
      assertFalse(backend.isEscapeAvailable())
    }
    finally {
      session.close()
    }
  }
}
