// Stand-in for the host's registry of editor highlighting passes: each registered factory gets the next pass id.
package com.intellij.codeHighlighting;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

public class TextEditorHighlightingPassRegistrar {
  private final Map<Integer, TextEditorHighlightingPassFactory> factories = new LinkedHashMap<>();
  private int nextId = 100;

  /** Registers [factory] to run after the passes [runAfterCompletionOf]; returns its pass id. */
  public synchronized int registerTextEditorHighlightingPass(@NotNull TextEditorHighlightingPassFactory factory, int @NotNull [] runAfterCompletionOf) {
    int id = nextId++;
    factories.put(id, factory);
    return id;
  }

  public synchronized @NotNull Map<Integer, TextEditorHighlightingPassFactory> getRegisteredFactories() { return new LinkedHashMap<>(factories); }
}
