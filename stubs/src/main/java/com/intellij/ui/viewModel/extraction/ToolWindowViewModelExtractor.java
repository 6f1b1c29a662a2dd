// Stand-in for the host's extension point of extractors that decide, per client, the mode a tool window reaches that
// client in.
package com.intellij.ui.viewModel.extraction;

import com.intellij.openapi.client.ClientProjectSession;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

public interface ToolWindowViewModelExtractor {
  ExtensionPointName<ToolWindowViewModelExtractor> EP_NAME = ExtensionPointName.create("com.intellij.toolWindowViewModelExtractor");

  boolean isApplicable(@NotNull String toolWindowId, @NotNull ClientProjectSession session);

  @NotNull ToolWindowExtractorMode getMode();
}
