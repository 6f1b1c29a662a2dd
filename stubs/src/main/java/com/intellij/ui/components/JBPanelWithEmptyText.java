// Stand-in for the host's panel that shows a text while it holds nothing; the text is a real label of the panel.
package com.intellij.ui.components;

import com.intellij.ui.StatusText;
import org.jetbrains.annotations.NotNull;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import java.awt.BorderLayout;

public class JBPanelWithEmptyText extends JBPanel<JBPanelWithEmptyText> {
  private final JLabel label = new JLabel("", SwingConstants.CENTER);
  private final StatusText emptyText = new StatusText(this) {
    @Override public @NotNull StatusText setText(@NotNull String text) {
      super.setText(text);
      label.setText(text);
      return this;
    }
  };

  public JBPanelWithEmptyText() {
    super(new BorderLayout());
    add(label, BorderLayout.CENTER);
  }

  public @NotNull StatusText getEmptyText() { return emptyText; }

  public @NotNull JBPanelWithEmptyText withEmptyText(@NotNull String text) {
    emptyText.setText(text);
    return this;
  }
}
