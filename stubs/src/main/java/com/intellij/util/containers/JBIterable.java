// Stand-in for the host's fluent iterable.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JBIterable<E> implements Iterable<E> {
  private final Iterable<E> items;

  private JBIterable(Iterable<E> items) { this.items = items; }

  public static <E> @NotNull JBIterable<E> from(@NotNull Iterable<E> items) { return new JBIterable<>(items); }

  public @NotNull JBIterable<E> filter(@NotNull Condition<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E item : items) if (condition.value(item)) result.add(item);
    return new JBIterable<>(result);
  }

  public @NotNull List<E> toList() {
    List<E> result = new ArrayList<>();
    items.forEach(result::add);
    return result;
  }

  @Override
  public @NotNull Iterator<E> iterator() { return items.iterator(); }
}
