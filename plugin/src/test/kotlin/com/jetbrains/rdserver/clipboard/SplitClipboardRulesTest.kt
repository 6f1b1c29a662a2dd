/*
 * Tests converting clipboard content to and from ClipboardContent. Text and local files go into
 * the model, with local files tagged as the client's. When the model is turned back into a
 * Transferable, the file flavor is only offered on the side the files came from. Also checks how
 * received file names are sanitised.
 */
package com.jetbrains.rdserver.clipboard

import com.jetbrains.rd.ide.model.ClipboardContent
import com.jetbrains.rd.ide.model.RemoteFileAddress
import com.jetbrains.rd.ide.model.SplitIde
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SplitClipboardRulesTest {
  /**
   * Offers text and a Java file list. Any flavor other than string returns the files.
   */
  private fun transferable(text: String, files: List<File>): Transferable = object : Transferable {
    override fun getTransferDataFlavors() = arrayOf(DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor)
    override fun isDataFlavorSupported(flavor: DataFlavor) = flavor in transferDataFlavors
    override fun getTransferData(flavor: DataFlavor): Any = if (flavor == DataFlavor.stringFlavor) text else files
  }

  @Test
  fun `local text and files go into the model as this side's files, and come back only on the side they belong to`() {
    val file = File("/tmp/a.txt")
    val model = wrapClipboardTransferableIntoModel(transferable("hello", listOf(file)), internal = true)
    // internal = true ends up as the last field, and the file becomes its absolute path tagged
    // SplitIde.Client.
    assertEquals(ClipboardContent("hello", listOf(RemoteFileAddress(file.absolutePath, SplitIde.Client)), true), model)

    val sameSide = extractClipboardTransferableFromModel(model, SplitIde.Client)
    assertEquals("hello", sameSide.getTransferData(DataFlavor.stringFlavor))
    // On the client side, the remote file flavor gives back the model's remoteFiles unchanged.
    assertEquals(model.remoteFiles, sameSide.getTransferData(remoteFileListDataFlavor))

    val otherSide = extractClipboardTransferableFromModel(model, SplitIde.Host)
    assertEquals("hello", otherSide.getTransferData(DataFlavor.stringFlavor))
    // On the host side the text stays, but the file flavor is not offered.
    assertFalse(otherSide.isDataFlavorSupported(remoteFileListDataFlavor))
  }

  @Test
  fun `files already in the remote file flavor are kept as they are, and missing content gives empty text`() {
    val remote = listOf(RemoteFileAddress("/host/file", SplitIde.Host))
    // Content already in the remote file flavor keeps its Host tag, rather than being retagged as
    // local files.
    val content = CompoundTransferable(StringSelection("t"), RemoteFileListTransferable(remote))
    assertEquals(remote, wrapClipboardTransferableIntoModel(content, internal = false).remoteFiles)
    // null content gives empty text, no files and the internal flag as passed.
    assertEquals(ClipboardContent("", emptyList(), false), wrapClipboardTransferableIntoModel(null, internal = false))
  }

  @Test
  fun `received file names lose separators and reserved characters`() {
    // Each slash and backslash becomes an underscore.
    assertEquals("a_b_c", sanitiseRemoteFileNameSegment("a/b\\c"))
    // ".." becomes "__", so the result is never "..".
    assertEquals("__", sanitiseRemoteFileNameSegment(".."))
    // Only the end is checked, so a plain name may gain a prefix.
    assertTrue(sanitiseRemoteFileNameSegment("report").endsWith("report"))
  }
}
