// Stand-in for the host's list, with a text shown while it is empty.
package com.intellij.ui.components;

import com.intellij.ui.StatusText;
import org.jetbrains.annotations.NotNull;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import java.util.Collection;

public class JBList<E> extends JList<E> {
  private final StatusText emptyText = new StatusText(this);

  public JBList() {}

  public JBList(@NotNull ListModel<E> model) { super(model); }

  public JBList(@NotNull Collection<? extends E> items) { super(toModel(items)); }

  @SafeVarargs
  public JBList(E @NotNull ... items) { super(items); }

  private static <E> ListModel<E> toModel(Collection<? extends E> items) {
    DefaultListModel<E> model = new DefaultListModel<>();
    items.forEach(model::addElement);
    return model;
  }

  public @NotNull StatusText getEmptyText() { return emptyText; }
}
