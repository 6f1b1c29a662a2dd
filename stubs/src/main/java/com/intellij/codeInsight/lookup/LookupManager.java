// Stand-in for the host's completion lists of editors: the one shown in an editor, if any.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.Nullable;

public final class LookupManager {
  public static final Key<LookupImpl> ACTIVE_LOOKUP = Key.create("active.lookup");

  private LookupManager() {}

  public static @Nullable LookupImpl getActiveLookup(@Nullable Editor editor) {
    if (editor == null) return null;
    LookupImpl lookup = editor.getUserData(ACTIVE_LOOKUP);
    return lookup == null || lookup.isLookupDisposed() ? null : lookup;
  }

  /** Shows [lookup] as the editor's completion list; it goes when it is disposed. */
  public static void setActiveLookup(@Nullable Editor editor, @Nullable LookupImpl lookup) {
    if (editor != null) editor.putUserData(ACTIVE_LOOKUP, lookup);
  }
}
