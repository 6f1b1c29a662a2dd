// Stand-in for the host's choice of how the local-changes tree groups its changes: the grouping keys that are set.
// The stand-in knows one grouping, by folder; a change of the keys is told to the property listeners.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Set;
import java.util.stream.Collectors;

public class ChangesGroupingSupport {
  public static final String DIRECTORY_GROUPING = "directory";
  public static final String PROP_GROUPING_KEYS = "ChangesGroupingKeys";
  private final PropertyChangeSupport changeSupport;
  private Set<String> groupingKeys = Set.of();

  public ChangesGroupingSupport(@NotNull Project project, @NotNull Object source, boolean showConflictsNode) {
    changeSupport = new PropertyChangeSupport(source);
  }

  /** The grouping keys set, for TreeModelBuilder. */
  public @NotNull Set<String> getGrouping() { return groupingKeys; }

  /** Sets the keys of the groupings known here; the others are skipped. */
  public void setGroupingKeysOrSkip(@NotNull Set<String> keys) {
    Set<String> old = groupingKeys;
    groupingKeys = keys.stream().filter(DIRECTORY_GROUPING::equals).collect(Collectors.toUnmodifiableSet());
    changeSupport.firePropertyChange(PROP_GROUPING_KEYS, old, groupingKeys);
  }

  public void addPropertyChangeListener(@Nullable PropertyChangeListener listener) { changeSupport.addPropertyChangeListener(listener); }
}
