// Stand-in for the host's combo box model over a list of items.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.DefaultComboBoxModel;
import java.util.ArrayList;
import java.util.List;

public class CollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
  public CollectionComboBoxModel() {}

  public CollectionComboBoxModel(@NotNull List<T> items) { this(items, items.isEmpty() ? null : items.get(0)); }

  public CollectionComboBoxModel(@NotNull List<T> items, @Nullable T selection) {
    // Copies the items, whereas the host's model keeps the given list itself.
    super(new java.util.Vector<>(items));
    setSelectedItem(selection);
  }

  public @NotNull List<T> getItems() {
    List<T> items = new ArrayList<>();
    for (int i = 0; i < getSize(); i++) items.add(getElementAt(i));
    return items;
  }

  @SuppressWarnings("unchecked")
  public @Nullable T getSelected() { return (T)getSelectedItem(); }
}
