// Stand-in for the host's switch of rendered documentation comments, per editor (on unless turned off).
package com.intellij.codeInsight.documentation.render;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public final class DocRenderManager {
  private static final Key<Boolean> ENABLED = Key.create("doc.rendering.enabled");

  private DocRenderManager() {}

  public static boolean isDocRenderingEnabled(@NotNull Editor editor) { return !Boolean.FALSE.equals(editor.getUserData(ENABLED)); }

  public static void setDocRenderingEnabled(@NotNull Editor editor, boolean enabled) { editor.putUserData(ENABLED, enabled); }
}
