/*
 * Checks that an editor bound through BackendEditorHost in a guest's session is found again by
 * getSynchronizer until that session is disposed. It also checks that asking for the states of the
 * bound editor's id throws.
 */
package com.jetbrains.rdserver.editors

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.EditorImpl
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.TextControlId
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** A guest's editors: found by the editor they show, and their states asked for, which stops at an empty table. */
class BackendEditorHostTest {
  @Test
  fun `an editor bound in a guest's session is found by the editor until the guest leaves, and its states stop at the table`() {
    val guest = ClientAppSessionImpl(ClientType.GUEST, ClientId("editor-guest"), "guest")
    // The guest is registered with the sessions manager. Disposing it at the end is what unbinds
    // the editor.
    ClientSessionsManager.getInstance().addAppSession(guest)
    val editor = EditorImpl(Document("text"), null)
    val id = TextControlId(RdDocumentId(1), "editor-1")
    // bindEditor returns the synchronizer, which getSynchronizer finds again from the editor
    // alone.
    val synchronizer = BackendEditorHost.getInstance(guest).bindEditor(id, editor)
    assertSame(synchronizer, BackendEditorHost.getSynchronizer(editor))

    // getEditorStates runs inside runBlocking and is expected to throw
    // ExceptionInInitializerError.
    assertThrows<ExceptionInInitializerError> { runBlocking { getEditorStates(guest, listOf(id)) } }

    Disposer.dispose(guest)
    // Once the guest is disposed, the lookup gives null.
    assertNull(BackendEditorHost.getSynchronizer(editor))
  }
}
