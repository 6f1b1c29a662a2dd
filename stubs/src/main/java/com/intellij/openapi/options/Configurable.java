// Stand-in for the host's settings page: a component created on open, reset from and applied to the settings it edits.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface Configurable extends UnnamedConfigurable {
  @Nls String getDisplayName();

  default @Nullable String getHelpTopic() { return null; }
}
