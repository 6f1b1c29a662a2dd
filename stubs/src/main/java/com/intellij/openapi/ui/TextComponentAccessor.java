// Stand-in for the host's accessors of the text of a field or combo box.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public interface TextComponentAccessor<T extends JComponent> {
  String getText(T component);

  void setText(T component, String text);

  TextComponentAccessor<JTextComponent> TEXT_FIELD_WHOLE_TEXT = new TextComponentAccessor<>() {
    @Override public String getText(JTextComponent component) { return component.getText(); }

    @Override public void setText(JTextComponent component, String text) { component.setText(text); }
  };

  TextComponentAccessor<JComboBox<?>> STRING_COMBOBOX_WHOLE_TEXT = new TextComponentAccessor<>() {
    @Override public String getText(JComboBox<?> component) {
      Object item = component.isEditable() ? component.getEditor().getItem() : component.getSelectedItem();
      return item == null ? "" : item.toString();
    }

    @Override public void setText(JComboBox<?> component, String text) { component.getEditor().setItem(text); }
  };
}
