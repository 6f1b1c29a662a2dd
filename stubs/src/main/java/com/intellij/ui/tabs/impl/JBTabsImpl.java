// Stand-in for the host's tabs component: a Swing panel with the thickness of its border.
package com.intellij.ui.tabs.impl;

import javax.swing.JPanel;

public class JBTabsImpl extends JPanel {
  public int getBorderThickness() { return 1; }
}
