// Stand-in for the host's cached values manager: a cached value is recomputed when the count of any modification
// tracker it depends on has changed since it was computed.
package com.intellij.psi.util;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public class CachedValuesManager {
  public static @NotNull CachedValuesManager getManager(@NotNull Project project) {
    return ((ComponentManager)project).getService(CachedValuesManager.class);
  }

  public <T> @NotNull CachedValue<T> createCachedValue(@NotNull CachedValueProvider<T> provider, boolean trackValue) {
    return new CachedValue<>() {
      private CachedValueProvider.Result<T> result;
      private long[] stamps;

      @Override
      public synchronized @Nullable T getValue() {
        if (!hasUpToDateValue()) {
          result = provider.compute();
          stamps = result == null ? null : stamps(result);
        }
        return result == null ? null : result.getValue();
      }

      @Override
      public synchronized boolean hasUpToDateValue() { return result != null && Arrays.equals(stamps, stamps(result)); }

      private long[] stamps(CachedValueProvider.Result<T> r) {
        // Dependencies that are not ModificationTrackers count as a fixed -1 here and never force
        // a recompute, whereas IntelliJ also tracks documents, files and elements.
        return Arrays.stream(r.getDependencyItems()).mapToLong(d -> d instanceof ModificationTracker t ? t.getModificationCount() : -1).toArray();
      }
    };
  }
}
