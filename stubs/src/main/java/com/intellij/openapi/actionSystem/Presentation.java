// Stand-in for the host's action presentation: text, description, icon, enabled and visible flags, client properties;
// listeners hear of changes of the text, the icon and the client properties.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class Presentation implements Cloneable {
  private String text;
  private String description;
  private Icon icon;
  private Icon disabledIcon;
  private boolean enabled = true;
  private boolean visible = true;
  private boolean performGroup;
  private boolean popupGroup;
  private boolean hideGroupIfEmpty;
  private boolean disableGroupIfEmpty = true;
  private final Map<Object, Object> clientProperties = new HashMap<>();
  private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

  public Presentation() {}

  public Presentation(@Nullable String text) { this.text = text; }

  public String getText() { return text; }

  public void setText(@Nullable String text) {
    String old = this.text;
    this.text = text;
    changes.firePropertyChange("text", old, text);
  }

  public void setText(@NotNull Supplier<String> text) { this.text = text.get(); }

  public void setTextWithMnemonic(@NotNull Supplier<com.intellij.openapi.util.text.TextWithMnemonic> text) { this.text = text.get().getText(); }

  public @Nullable String getDescription() { return description; }

  public void setDescription(@Nullable String description) { this.description = description; }

  public void setDescription(@NotNull Supplier<String> description) { this.description = description.get(); }

  public @Nullable Icon getIcon() { return icon; }

  public void setIcon(@Nullable Icon icon) {
    Icon old = this.icon;
    this.icon = icon;
    changes.firePropertyChange("icon", old, icon);
  }

  public @Nullable Icon getDisabledIcon() { return disabledIcon; }

  public void setDisabledIcon(@Nullable Icon icon) { this.disabledIcon = icon; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isVisible() { return visible; }

  public void setVisible(boolean visible) { this.visible = visible; }

  public boolean isEnabledAndVisible() { return enabled && visible; }

  public void setEnabledAndVisible(boolean value) {
    enabled = value;
    visible = value;
  }

  public boolean isPerformGroup() { return performGroup; }

  public void setPerformGroup(boolean value) { performGroup = value; }

  public boolean isPopupGroup() { return popupGroup; }

  public void setPopupGroup(boolean value) { popupGroup = value; }

  public boolean isHideGroupIfEmpty() { return hideGroupIfEmpty; }

  public void setHideGroupIfEmpty(boolean value) { hideGroupIfEmpty = value; }

  public boolean isDisableGroupIfEmpty() { return disableGroupIfEmpty; }

  public void setDisableGroupIfEmpty(boolean value) { disableGroupIfEmpty = value; }

  public @Nullable Object getClientProperty(@NotNull Object key) { return clientProperties.get(key); }

  @SuppressWarnings("unchecked")
  public <T> @Nullable T getClientProperty(@NotNull Key<T> key) { return (T)clientProperties.get(key); }

  public void putClientProperty(@NotNull Object key, @Nullable Object value) {
    Object old = clientProperties.put(key, value);
    changes.firePropertyChange(key.toString(), old, value);
  }

  public <T> void putClientProperty(@NotNull Key<T> key, @Nullable T value) { putClientProperty((Object)key, value); }

  public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) { changes.addPropertyChangeListener(listener); }

  public void copyFrom(@NotNull Presentation other) {
    text = other.text;
    description = other.description;
    icon = other.icon;
    enabled = other.enabled;
    visible = other.visible;
    clientProperties.putAll(other.clientProperties);
  }

  @Override
  public @NotNull Presentation clone() {
    Presentation copy = new Presentation();
    copy.copyFrom(this);
    copy.popupGroup = popupGroup;
    copy.performGroup = performGroup;
    return copy;
  }

  @Override
  public String toString() { return "Presentation(text=" + text + ", enabled=" + enabled + ", visible=" + visible + ")"; }
}
