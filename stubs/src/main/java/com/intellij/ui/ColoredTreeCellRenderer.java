// Stand-in for the host's tree cell renderer made of coloured text fragments and an icon.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import java.awt.Component;

public abstract class ColoredTreeCellRenderer extends DefaultTreeCellRenderer {
  private final StringBuilder fragments = new StringBuilder();

  public final void append(@NotNull String fragment) { fragments.append(fragment); }

  /**
   * Ignores the attributes: every fragment shows as plain text, unlike the host's renderer, which
   * styles each fragment.
   */
  public final void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) { fragments.append(fragment); }

  public void clear() { fragments.setLength(0); }

  public abstract void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                             int row, boolean hasFocus);

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    clear();
    customizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
    setText(fragments.toString());
    return this;
  }
}
