// Stand-in for the host's editable combo box that remembers the texts entered before.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import java.util.List;

public class TextFieldWithHistory extends JComboBox<String> {
  public TextFieldWithHistory() {
    setEditable(true);
  }

  public @NotNull JTextField getTextEditor() { return (JTextField)getEditor().getEditorComponent(); }

  public @NotNull String getText() { return getTextEditor().getText(); }

  public void setText(String text) {
    getTextEditor().setText(text);
  }

  public void setHistory(@NotNull List<String> history) {
    String text = getText();
    removeAllItems();
    history.forEach(this::addItem);
    setText(text);
  }

  public @NotNull List<String> getHistory() {
    List<String> history = new java.util.ArrayList<>();
    for (int i = 0; i < getItemCount(); i++) history.add(getItemAt(i));
    return history;
  }

  public void addCurrentTextToHistory() {
    String text = getText();
    if (text.isBlank() || getHistory().contains(text)) return;
    insertItemAt(text, 0);
    setText(text);
  }
}
