// Stand-in for the host's panel laid out by a BorderLayout: a component added without a place goes to the center.
package com.intellij.util.ui.components;

import com.intellij.ui.components.JBPanel;

import java.awt.BorderLayout;

public class BorderLayoutPanel extends JBPanel<BorderLayoutPanel> {
  public BorderLayoutPanel() { super(new BorderLayout()); }
}
