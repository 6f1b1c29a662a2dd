// Stand-in for the host's link label: a real Swing label that reports a click as a hyperlink activation.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HyperlinkLabel extends JLabel {
  private final List<HyperlinkListener> myListeners = new CopyOnWriteArrayList<>();

  public HyperlinkLabel(String text) {
    super(text);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) { doClick(); }
    });
  }

  public void addHyperlinkListener(HyperlinkListener listener) { myListeners.add(listener); }

  public void removeHyperlinkListener(HyperlinkListener listener) { myListeners.remove(listener); }

  /** Activates the link, as a click does. */
  public void doClick() {
    HyperlinkEvent event = new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null, getText());
    for (HyperlinkListener listener : myListeners) listener.hyperlinkUpdate(event);
  }
}
