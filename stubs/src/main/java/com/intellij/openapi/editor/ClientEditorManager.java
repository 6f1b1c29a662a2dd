// Stand-in for the host's editors of clients: the client an editor was opened for (the local one unless set).
package com.intellij.openapi.editor;

import com.intellij.codeWithMe.ClientId;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClientEditorManager {
  public static final Key<ClientId> CLIENT_ID = Key.create("editor.client.id");

  private ClientEditorManager() {}

  public static @Nullable ClientId getClientId(@NotNull Editor editor) {
    ClientId id = editor.getUserData(CLIENT_ID);
    return id != null ? id : ClientId.getLocalId();
  }
}
