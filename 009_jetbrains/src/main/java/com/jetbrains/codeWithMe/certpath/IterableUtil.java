/*
 * Copies, filters and maps iterables eagerly into new lists, so the results are fixed when the
 * call returns.
 */
package com.jetbrains.codeWithMe.certpath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** Small eager helpers over iterables, for the licence key's item lists. */
final class IterableUtil {
  private IterableUtil() {}

  /**
   * Adds every item to the given target, duplicates included where the target allows them, and
   * returns that same target.
   */
  static <T, C extends Collection<T>> C toCollection(Iterable<? extends T> items, C target) {
    for (T item : items) target.add(item);
    return target;
  }

  /**
   * An empty input, or one with no match, gives an empty list, never null.
   */
  static <T> Iterable<T> filter(Iterable<? extends T> items, Predicate<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T item : items) if (condition.test(item)) result.add(item);
    return result;
  }

  static <T, R> Iterable<R> map(Iterable<? extends T> items, Function<? super T, ? extends R> mapper) {
    List<R> result = new ArrayList<>();
    for (T item : items) result.add(mapper.apply(item));
    return result;
  }
}
