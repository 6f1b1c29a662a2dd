// Stand-in for the host's splitter: two components side by side (or one above the other) in a real split pane.
package com.intellij.ui;

import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import java.awt.BorderLayout;

public class JBSplitter extends JPanel {
  private final JSplitPane split;
  private JComponent first;
  private JComponent second;

  public JBSplitter(boolean vertical, float proportion) {
    super(new BorderLayout());
    split = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    // Sets only the resize weight, not the divider's place, whereas the host's splitter puts the
    // divider at this proportion.
    split.setResizeWeight(proportion);
    add(split, BorderLayout.CENTER);
  }

  public JBSplitter(float proportion) { this(false, proportion); }

  public @Nullable JComponent getFirstComponent() { return first; }

  public void setFirstComponent(@Nullable JComponent component) {
    first = component;
    split.setLeftComponent(component);
    revalidate();
    repaint();
  }

  public @Nullable JComponent getSecondComponent() { return second; }

  public void setSecondComponent(@Nullable JComponent component) {
    second = component;
    split.setRightComponent(component);
    revalidate();
    repaint();
  }

  public void setProportion(float proportion) { split.setResizeWeight(proportion); }
}
