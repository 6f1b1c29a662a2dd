// Stand-in for the host's map of keys to collections of values.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> map = new LinkedHashMap<>();

  public MultiMap() {}

  public synchronized void putValue(K key, V value) { map.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }

  public synchronized @NotNull Collection<V> get(K key) {
    Collection<V> values = map.get(key);
    return values == null ? List.of() : new ArrayList<>(values);
  }

  public synchronized @NotNull Set<K> keySet() { return map.keySet(); }

  public synchronized @NotNull Collection<V> values() {
    List<V> all = new ArrayList<>();
    map.values().forEach(all::addAll);
    return all;
  }

  /** Removes one value of [key]; the key goes when it has no value left. */
  public synchronized boolean remove(K key, V value) {
    Collection<V> values = map.get(key);
    if (values == null || !values.remove(value)) return false;
    if (values.isEmpty()) map.remove(key);
    return true;
  }

  public synchronized @NotNull Set<Map.Entry<K, Collection<V>>> entrySet() {
    Map<K, Collection<V>> copy = new LinkedHashMap<>();
    map.forEach((key, values) -> copy.put(key, new ArrayList<>(values)));
    return copy.entrySet();
  }

  public synchronized boolean isEmpty() { return map.isEmpty(); }

  @Override
  public synchronized String toString() { return map.toString(); }
}
