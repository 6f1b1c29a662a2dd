// Stand-in for the host's panel.
package com.intellij.ui.components;

import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.LayoutManager;

@SuppressWarnings("rawtypes")
public class JBPanel<T extends JBPanel> extends JPanel {
  public JBPanel() { super(new BorderLayout()); }

  public JBPanel(LayoutManager layout) { super(layout); }
}
