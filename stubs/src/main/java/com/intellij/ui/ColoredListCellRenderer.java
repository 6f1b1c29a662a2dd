// Stand-in for the host's list cell renderer made of coloured text fragments and an icon.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public abstract class ColoredListCellRenderer<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer label = new DefaultListCellRenderer();
  private final StringBuilder fragments = new StringBuilder();

  public final void append(@NotNull String fragment) { fragments.append(fragment); }

  /**
   * Ignores the attributes: every fragment shows as plain text, unlike the host's renderer, which
   * styles each fragment.
   */
  public final void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) { fragments.append(fragment); }

  public void setIcon(javax.swing.Icon icon) { label.setIcon(icon); }

  protected abstract void customizeCellRenderer(@NotNull JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    label.getListCellRendererComponent(list, "", index, selected, hasFocus);
    fragments.setLength(0);
    label.setIcon(null);
    customizeCellRenderer(list, value, index, selected, hasFocus);
    label.setText(fragments.toString());
    return label;
  }
}
