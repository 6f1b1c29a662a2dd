// Stand-in for the host's contents of a tool window: each content is a tab of a real Swing tabbed pane.
package com.intellij.ui.content.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import java.util.ArrayList;
import java.util.List;

public class ContentManagerImpl implements ContentManager {
  private final List<Content> contents = new ArrayList<>();
  private final JTabbedPane tabs = new JTabbedPane();
  private final List<ContentManagerListener> listeners = new ArrayList<>();

  public ContentManagerImpl(@NotNull Project project) {
    Disposer.register(project, this);
  }

  @Override public void addContent(@NotNull Content content) {
    contents.add(content);
    tabs.addTab(content.getDisplayName() == null ? "" : content.getDisplayName(), content.getComponent());
    Disposer.register(this, content);
    for (ContentManagerListener listener : listeners) listener.contentAdded(content);
  }

  @Override public boolean removeContent(@NotNull Content content, boolean dispose) {
    int index = contents.indexOf(content);
    if (index < 0) return false;
    contents.remove(index);
    tabs.removeTabAt(index);
    if (dispose) Disposer.dispose(content);
    for (ContentManagerListener listener : listeners) listener.contentRemoved(content);
    return true;
  }

  @Override public Content @NotNull [] getContents() { return contents.toArray(new Content[0]); }

  @Override public int getContentCount() { return contents.size(); }

  @Override public @Nullable Content getSelectedContent() {
    int index = tabs.getSelectedIndex();
    return index < 0 ? null : contents.get(index);
  }

  @Override public void setSelectedContent(@NotNull Content content) {
    int index = contents.indexOf(content);
    if (index >= 0) tabs.setSelectedIndex(index);
  }

  @Override public @Nullable Content findContent(@NotNull String displayName) {
    return contents.stream().filter(it -> displayName.equals(it.getDisplayName())).findFirst().orElse(null);
  }

  @Override public @NotNull ContentFactory getFactory() { return ContentFactory.getInstance(); }

  @Override public @NotNull JComponent getComponent() { return tabs; }

  @Override public void addContentManagerListener(@NotNull ContentManagerListener listener) { listeners.add(listener); }

  @Override public void dispose() {}
}
