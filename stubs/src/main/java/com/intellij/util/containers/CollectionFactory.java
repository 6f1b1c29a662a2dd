// Stand-in for the host's collection factory.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

public class CollectionFactory {
  /** A concurrent map whose values are weakly held: an entry goes once its value is collected. */
  public static <K, V> @NotNull ConcurrentMap<K, V> createConcurrentWeakValueMap() { return new WeakValueMap<>((map, key) -> {}); }

  /** The same map; each access that drops collected values tells [evictionListener] their keys. */
  public static <K, V> @NotNull ConcurrentMap<K, V> createConcurrentWeakValueMap(@NotNull BiConsumer<? super ConcurrentMap<K, V>, ? super K> evictionListener) {
    return new WeakValueMap<>(evictionListener);
  }

  private static final class WeakValueMap<K, V> extends AbstractMap<K, V> implements ConcurrentMap<K, V> {
    private final ConcurrentHashMap<K, Ref<K, V>> map = new ConcurrentHashMap<>();
    private final ReferenceQueue<V> queue = new ReferenceQueue<>();
    private final BiConsumer<? super ConcurrentMap<K, V>, ? super K> evictionListener;

    WeakValueMap(BiConsumer<? super ConcurrentMap<K, V>, ? super K> evictionListener) { this.evictionListener = evictionListener; }

    private static final class Ref<K, V> extends WeakReference<V> {
      final K key;

      Ref(K key, V value, ReferenceQueue<V> queue) {
        super(value, queue);
        this.key = key;
      }
    }

    @SuppressWarnings("unchecked")
    private void purge() {
      Ref<K, V> ref;
      while ((ref = (Ref<K, V>)queue.poll()) != null) {
        if (map.remove(ref.key, ref)) evictionListener.accept(this, ref.key);
      }
    }

    @Override
    public V get(Object key) {
      Ref<K, V> ref = map.get(key);
      return ref == null ? null : ref.get();
    }

    @Override
    public V put(K key, V value) {
      purge();
      Ref<K, V> old = map.put(key, new Ref<>(key, value, queue));
      return old == null ? null : old.get();
    }

    @Override
    public V putIfAbsent(K key, V value) {
      V old = get(key);
      if (old != null) return old;
      put(key, value);
      return null;
    }

    @Override
    public V remove(Object key) {
      Ref<K, V> old = map.remove(key);
      return old == null ? null : old.get();
    }

    @Override
    public boolean remove(Object key, Object value) {
      V old = get(key);
      if (old == null || !old.equals(value)) return false;
      map.remove(key);
      return true;
    }

    @Override
    public boolean replace(K key, V oldValue, V newValue) {
      if (!remove(key, oldValue)) return false;
      put(key, newValue);
      return true;
    }

    @Override
    public V replace(K key, V value) { return containsKey(key) ? put(key, value) : null; }

    @Override
    public boolean containsKey(Object key) { return get(key) != null; }

    @Override
    public @NotNull Set<Entry<K, V>> entrySet() {
      purge();
      return map.entrySet().stream()
        .filter(e -> e.getValue().get() != null)
        .map(e -> (Entry<K, V>)new SimpleEntry<>(e.getKey(), e.getValue().get()))
        .collect(Collectors.toSet());
    }
  }

  /** A map whose keys are held weakly and compared by identity: an entry goes once its key is collected. */
  public static <K, V> @NotNull java.util.Map<K, V> createConcurrentWeakIdentityMap() {
    return java.util.Collections.synchronizedMap(new WeakIdentityMap<>());
  }

  private static final class WeakIdentityMap<K, V> extends AbstractMap<K, V> {
    private final java.util.HashMap<KeyRef<K>, V> map = new java.util.HashMap<>();
    private final ReferenceQueue<K> queue = new ReferenceQueue<>();

    /** A weak reference to a key, equal to another only for the same key object. */
    private static final class KeyRef<K> extends WeakReference<K> {
      final int hash;

      KeyRef(K key, ReferenceQueue<K> queue) {
        super(key, queue);
        hash = System.identityHashCode(key);
      }

      @Override
      public boolean equals(Object o) { return o == this || o instanceof KeyRef<?> other && other.hash == hash && other.get() != null && other.get() == get(); }

      @Override
      public int hashCode() { return hash; }
    }

    private void purge() {
      java.lang.ref.Reference<? extends K> ref;
      while ((ref = queue.poll()) != null) map.remove(ref);
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
      purge();
      return map.get(new KeyRef<>((K)key, null));
    }

    @Override
    public V put(K key, V value) {
      purge();
      return map.put(new KeyRef<>(key, queue), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
      purge();
      return map.remove(new KeyRef<>((K)key, null));
    }

    @Override
    public @NotNull Set<Entry<K, V>> entrySet() {
      purge();
      java.util.Map<K, V> copy = new java.util.IdentityHashMap<>();
      map.forEach((k, v) -> {
        K key = k.get();
        if (key != null) copy.put(key, v);
      });
      return copy.entrySet();
    }
  }
}
