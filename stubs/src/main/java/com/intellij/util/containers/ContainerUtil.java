// Stand-in for the host's collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ContainerUtil {
  public static <T> boolean exists(@NotNull Iterable<? extends T> iterable, @NotNull Condition<? super T> condition) {
    for (T t : iterable) if (condition.value(t)) return true;
    return false;
  }

  public static <T> @NotNull List<T> filter(@NotNull Collection<? extends T> collection, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) if (condition.value(t)) result.add(t);
    return result;
  }

  public static <T> @NotNull List<T> emptyList() { return Collections.emptyList(); }

  public static <T, V> @NotNull List<V> map(@NotNull Collection<? extends T> collection, @NotNull java.util.function.Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T item : collection) result.add(mapping.apply(item));
    return result;
  }

  public static <T, V> @NotNull List<V> mapNotNull(@NotNull Collection<? extends T> collection, @NotNull java.util.function.Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T item : collection) {
      V value = mapping.apply(item);
      if (value != null) result.add(value);
    }
    return result;
  }
}
