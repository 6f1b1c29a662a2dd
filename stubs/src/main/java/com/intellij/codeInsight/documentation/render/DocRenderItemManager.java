// Stand-in for the host's rendered documentation comments of each editor.
package com.intellij.codeInsight.documentation.render;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DocRenderItemManager {
  private static final Key<List<DocRenderItem>> ITEMS = Key.create("doc.render.items");

  public static @NotNull DocRenderItemManager getInstance() { return ApplicationManager.getApplication().getService(DocRenderItemManager.class); }

  public @Nullable Collection<DocRenderItem> getItems(@NotNull Editor editor) { return editor.getUserData(ITEMS); }

  public void removeAllItems(@NotNull Editor editor) { editor.putUserData(ITEMS, null); }

  void setItems(@NotNull Editor editor, @NotNull List<DocRenderItem> items) { editor.putUserData(ITEMS, new ArrayList<>(items)); }
}
