// Stand-in for the host's text field with a browse button that picks a file or folder (a Swing file chooser).
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends ComponentWithBrowseButton<JTextField> {
  public TextFieldWithBrowseButton() { this(new JTextField()); }

  public TextFieldWithBrowseButton(@NotNull JTextField field) { super(field, null); }

  public @NotNull JTextField getTextField() { return getChildComponent(); }

  public @NotNull String getText() { return getTextField().getText(); }

  public void setText(String text) { getTextField().setText(text); }

  /** Lets the browse button pick a file or folder as [descriptor] says; the chosen path goes into the field. */
  public void addBrowseFolderListener(@Nullable Object project, @NotNull FileChooserDescriptor descriptor) {
    addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(getText());
      chooser.setDialogTitle(descriptor.getTitle());
      chooser.setFileSelectionMode(descriptor.isChooseFolders()
                                   ? (descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY)
                                   : JFileChooser.FILES_ONLY);
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) setText(chooser.getSelectedFile().getPath());
    });
  }
}
