// Stand-in for the host's extension point that names the mode a tool window reaches remote clients in
// (<toolWindowExtractor id="..." mode="..."/>).
package com.intellij.ui.viewModel.extraction;

import com.intellij.openapi.extensions.Attribute;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

public final class ToolWindowExtractorEP {
  public static final ExtensionPointName<ToolWindowExtractorEP> EP_NAME = ExtensionPointName.create("com.intellij.toolWindowExtractor");

  @Attribute("id")
  public String id;

  @Attribute("mode")
  private String modeName;

  public @NotNull ToolWindowExtractorMode getMode() { return ToolWindowExtractorMode.valueOf(modeName); }
}
