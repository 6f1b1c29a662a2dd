// Stand-in for the host's providers of file editors, known by their editor type.
package com.intellij.openapi.fileEditor;

import org.jetbrains.annotations.NotNull;

public interface FileEditorProvider {
  @NotNull String getEditorTypeId();
}
