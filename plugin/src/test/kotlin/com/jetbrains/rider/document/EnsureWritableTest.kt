/*
 * Calls the backend's rdEnsureWritableHandlerModel with sync calls on isWritable and makeWritable,
 * as the backend would, and listens on isWritableChanged. Answers depend on an open document's
 * read-only flag, on whether the file exists and on whether the project is still open. VFS
 * property events published on the application message bus drive the change reports.
 */
package com.jetbrains.rider.document

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent
import com.jetbrains.rdclient.actions.TestBackend
import com.jetbrains.rider.model.MakeWritableRequest
import com.jetbrains.rider.model.RdMakeWritableResultKind
import com.jetbrains.rider.model.rdEnsureWritableHandlerModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class EnsureWritableTest {
  @Test
  fun `the backend asks whether files are writable, has them made writable, and hears when one turns read-only`() = TestBackend().use { backend ->
    val model = backend.protocol.rdEnsureWritableHandlerModel
    val file = File(backend.project.project.basePath, "a.txt").apply { writeText("text") }
    // A freshly written file with no read-only document is writable.
    assertTrue(model.isWritable.sync(file.path))
    val virtualFile: VirtualFile = LocalFileSystem.getInstance().findFileByIoFile(file)!!
    val document = FileDocumentManager.getInstance().getDocument(virtualFile)!!
    // This marks the in-memory document read-only, not the file on disk.
    document.setReadOnly(true)
    assertFalse(model.isWritable.sync(file.path), "an open read-only document answers for its file")
    document.setReadOnly(false)
    assertTrue(model.isWritable.sync(File(file.parent, "missing.txt").path), "a file that is not there counts as writable")

    // This call must come before the project is closed; the next one checks the closed case.
    assertEquals(RdMakeWritableResultKind.SUCCESS, model.makeWritable.sync(MakeWritableRequest(listOf(file.path))).kind)
    backend.project.close()
    val closed = model.makeWritable.sync(MakeWritableRequest(listOf(file.path)))
    assertEquals(RdMakeWritableResultKind.FAILURE, closed.kind, "with the solution closed nothing is made writable")
    assertEquals("The solution was closed", closed.message)

    val changed = mutableListOf<String>()
    // Subscribed after the project is closed; the reports still arrive through the model.
    model.isWritableChanged.advise(backend.lifetime) { changed += it }
    val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(VirtualFileManager.VFS_CHANGES)
    // The event arguments are the old value, then the new one. This event turns the file writable,
    // false to true, and is not reported; the next one, true to false, is.
    publisher.after(listOf(VFilePropertyChangeEvent(null, virtualFile, VirtualFile.PROP_WRITABLE, false, true)))
    publisher.after(listOf(VFilePropertyChangeEvent(null, virtualFile, VirtualFile.PROP_WRITABLE, true, false)))
    assertEquals(listOf(virtualFile.path), changed, "only a file turning read-only is reported")
  }
}
