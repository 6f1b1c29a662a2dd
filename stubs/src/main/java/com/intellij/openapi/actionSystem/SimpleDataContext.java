// Stand-in for the host's data context of fixed values.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class SimpleDataContext implements DataContext {
  private final Map<String, Object> values;
  private final DataContext parent;

  private SimpleDataContext(Map<String, Object> values, @Nullable DataContext parent) {
    this.values = values;
    this.parent = parent;
  }

  @Override
  public @Nullable Object getData(@NotNull String dataId) {
    if (values.containsKey(dataId)) return values.get(dataId);
    return parent == null ? null : parent.getData(dataId);
  }

  public static @NotNull DataContext getProjectContext(@NotNull Project project) {
    return builder().add(CommonDataKeys.PROJECT, project).build();
  }

  public static <T> @NotNull DataContext getSimpleContext(@NotNull DataKey<T> key, T value) { return builder().add(key, value).build(); }

  public static <T> @NotNull DataContext getSimpleContext(@NotNull DataKey<T> key, T value, @Nullable DataContext parent) {
    return builder().setParent(parent).add(key, value).build();
  }

  public static @NotNull Builder builder() { return new Builder(); }

  public static final class Builder {
    private final Map<String, Object> values = new HashMap<>();
    private DataContext parent;

    public @NotNull Builder setParent(@Nullable DataContext parent) {
      this.parent = parent;
      return this;
    }

    public <T> @NotNull Builder add(@NotNull DataKey<T> key, @Nullable T value) {
      values.put(key.getName(), value);
      return this;
    }

    public @NotNull DataContext build() { return new SimpleDataContext(values, parent); }
  }
}
