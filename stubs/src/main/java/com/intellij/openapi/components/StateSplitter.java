// Stand-in for the host's splitter of a state stored as a folder: one file per part, merged back when read.
package com.intellij.openapi.components;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

public interface StateSplitter {
  /** The parts of [state], each with the name of its file (without .xml). */
  @NotNull List<Map.Entry<Element, String>> splitState(@NotNull Element state);

  /** Puts the [elements] read from the files back into [target]. */
  void mergeStateInto(@NotNull Element target, @NotNull Element @NotNull [] elements);
}
