// Stand-in for the host's base of state splitters.
package com.intellij.openapi.components;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public abstract class StateSplitterEx implements StateSplitter {
  @Override
  public void mergeStateInto(@NotNull Element target, @NotNull Element @NotNull [] elements) {
    for (Element element : elements) target.addContent(element.clone());
  }
}
