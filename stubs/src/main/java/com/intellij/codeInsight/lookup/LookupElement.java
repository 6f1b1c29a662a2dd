// Stand-in for the host's completion item: the string it inserts, and the other strings it is found under.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.Set;

public abstract class LookupElement extends UserDataHolderBase {
  public abstract @NotNull String getLookupString();

  public @NotNull Set<String> getAllLookupStrings() { return Collections.singleton(getLookupString()); }

  @Override
  public String toString() { return getLookupString(); }
}
