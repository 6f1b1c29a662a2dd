// Stand-in for the host's Swing helpers: a read-only HTML viewer.
package com.intellij.util.ui;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

public final class SwingHelper {
  private SwingHelper() {}

  public static final class HtmlViewerBuilder {
    public JEditorPane create() {
      JEditorPane pane = new JEditorPane();
      pane.setEditorKit(new HTMLEditorKit());
      pane.setEditable(false);
      pane.setOpaque(false);
      return pane;
    }
  }
}
