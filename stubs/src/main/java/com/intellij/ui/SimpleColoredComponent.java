// Stand-in for the host's component that paints coloured text fragments after an icon: a real Swing label whose text is
// the fragments, each in its colour.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JLabel;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class SimpleColoredComponent extends JLabel implements ColoredTextContainer {
  private final List<String> myFragments = new ArrayList<>();
  private final List<SimpleTextAttributes> myAttributes = new ArrayList<>();

  @Override
  public void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) {
    myFragments.add(fragment);
    myAttributes.add(attributes);
    render();
  }

  public void clear() {
    myFragments.clear();
    myAttributes.clear();
    setIcon(null);
    setToolTipText(null);
    render();
  }

  /** The fragments as plain text. */
  public @NotNull CharSequence getCharSequence(boolean mainOnly) { return String.join("", myFragments); }

  @Override
  public void setIcon(@Nullable javax.swing.Icon icon) { super.setIcon(icon); }

  private void render() {
    if (myFragments.isEmpty()) {
      setText("");
      return;
    }
    StringBuilder html = new StringBuilder("<html>");
    for (int i = 0; i < myFragments.size(); i++) {
      // Only the foreground colour is applied; the font style is ignored, unlike the host's
      // component, which draws bold, italic and smaller text.
      Color fg = myAttributes.get(i).getFgColor();
      String text = myFragments.get(i).replace("&", "&amp;").replace("<", "&lt;");
      if (fg != null) html.append(String.format("<font color=#%06x>%s</font>", fg.getRGB() & 0xFFFFFF, text));
      else html.append(text);
    }
    super.setText(html.append("</html>").toString());
  }

  @Override
  public String toString() { return getCharSequence(false).toString(); }
}
