// Stand-in for the host's console: a real text area holding what is printed; each line also goes to the host's standard
// output, so that a run started from a project session can be read.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ConsoleViewImpl implements ConsoleView {
  private final JTextArea area = new JTextArea(20, 80);
  private final JScrollPane pane = new JScrollPane(area);
  private final StringBuffer text = new StringBuffer();

  public ConsoleViewImpl() { area.setEditable(false); }

  @Override public @NotNull JComponent getComponent() { return pane; }

  /**
   * The content type is ignored here, so every kind of text looks alike in the area; the host's
   * console colours error and system output differently.
   */
  @Override public void print(@NotNull String printed, @NotNull ConsoleViewContentType contentType) {
    text.append(printed);
    System.out.print(printed);
    System.out.flush();
    SwingUtilities.invokeLater(() -> area.append(printed));
  }

  @Override public void attachToProcess(@NotNull ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        print(event.getText(), outputType == ProcessOutputTypes.STDERR ? ConsoleViewContentType.ERROR_OUTPUT
                                : outputType == ProcessOutputTypes.SYSTEM ? ConsoleViewContentType.SYSTEM_OUTPUT
                                : ConsoleViewContentType.NORMAL_OUTPUT);
      }
    });
  }

  @Override public void clear() {
    text.setLength(0);
    SwingUtilities.invokeLater(() -> area.setText(""));
  }

  @Override public @NotNull String getText() { return text.toString(); }

  /**
   * Disposing does nothing here, while the host's console releases its editor.
   */
  @Override public void dispose() {}
}
