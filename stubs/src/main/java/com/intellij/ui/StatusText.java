// Stand-in for the host's text shown on an empty component: lines of fragments, some of them links.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class StatusText {
  public record Fragment(String text, SimpleTextAttributes attributes, @Nullable ActionListener listener) {}

  private final JComponent owner;
  private final List<List<Fragment>> lines = new ArrayList<>();

  public StatusText(@Nullable JComponent owner) {
    this.owner = owner;
    lines.add(new ArrayList<>());
  }

  public @NotNull String getText() {
    StringBuilder result = new StringBuilder();
    for (List<Fragment> line : lines) {
      if (!result.isEmpty()) result.append('\n');
      line.forEach(it -> result.append(it.text));
    }
    return result.toString();
  }

  public @NotNull StatusText setText(@NotNull String text) {
    lines.clear();
    lines.add(new ArrayList<>(List.of(new Fragment(text, SimpleTextAttributes.REGULAR_ATTRIBUTES, null))));
    repaint();
    return this;
  }

  public @NotNull StatusText clear() {
    lines.clear();
    lines.add(new ArrayList<>());
    repaint();
    return this;
  }

  public @NotNull StatusText appendText(@NotNull String text) { return appendText(text, SimpleTextAttributes.REGULAR_ATTRIBUTES); }

  public @NotNull StatusText appendText(@NotNull String text, @NotNull SimpleTextAttributes attributes) {
    lines.get(lines.size() - 1).add(new Fragment(text, attributes, null));
    repaint();
    return this;
  }

  public @NotNull StatusText appendText(@NotNull String text, @NotNull SimpleTextAttributes attributes, @Nullable ActionListener listener) {
    lines.get(lines.size() - 1).add(new Fragment(text, attributes, listener));
    repaint();
    return this;
  }

  public @NotNull StatusText appendLine(@NotNull String text, @NotNull SimpleTextAttributes attributes, @Nullable ActionListener listener) {
    lines.add(new ArrayList<>(List.of(new Fragment(text, attributes, listener))));
    repaint();
    return this;
  }

  public @NotNull List<Fragment> getFragments() { return lines.stream().flatMap(List::stream).toList(); }

  /** Runs the link whose text is [text], as a click on it does. */
  public boolean clickLink(@NotNull String text) {
    for (Fragment fragment : getFragments()) {
      if (fragment.listener != null && fragment.text.equals(text)) {
        fragment.listener.actionPerformed(new ActionEvent(owner == null ? this : owner, ActionEvent.ACTION_PERFORMED, text));
        return true;
      }
    }
    return false;
  }

  /** The point under the text, where a popup of a link opens. */
  public @NotNull Point getPointBelow() {
    int height = owner == null ? 0 : owner.getHeight();
    return new Point(0, Math.min(height, 20 * lines.size()));
  }

  /**
   * Only asks the owner to repaint; nothing here draws the text, whereas the host's StatusText
   * paints itself over the empty component.
   */
  private void repaint() {
    if (owner != null) owner.repaint();
  }

  @Override public String toString() { return getText(); }
}
