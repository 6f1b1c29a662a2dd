// Stand-in for the host's ways a backend tool window reaches a remote client: not at all, mirrored, one per client,
// as a transferred window (instancing or stealing it), through a fallback, or unsupported.
package com.intellij.ui.viewModel.extraction;

public enum ToolWindowExtractorMode {
  DISABLE,
  MIRROR,
  PER_CLIENT,
  PROJECTOR_INSTANCING,
  PROJECTOR_STEALING,
  FALLBACK,
  UNSUPPORTED;

  public boolean isUnsupported() { return this == UNSUPPORTED; }
}
