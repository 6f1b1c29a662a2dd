// Stand-in for the host's factory of special maps: weak values (a collected value's entry goes, and the evicted key is
// told), weak identity keys.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.BiConsumer;

public final class CollectionFactory {
  private CollectionFactory() {}

  /** A map whose values are held weakly; each access drops the collected ones and tells [evictionListener] their keys. */
  public static <K, V> @NotNull ConcurrentMap<K, V> createConcurrentWeakValueMap(@NotNull BiConsumer<? super ConcurrentMap<K, V>, ? super K> evictionListener) {
    return new WeakValueMap<>(evictionListener);
  }

  public static <K, V> @NotNull Map<K, V> createConcurrentWeakIdentityMap() {
    return Collections.synchronizedMap(new WeakIdentityMap<>());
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
    public int size() {
      purge();
      return map.size();
    }

    @Override
    public V get(Object key) {
      purge();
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
    public V remove(Object key) {
      purge();
      Ref<K, V> old = map.remove(key);
      return old == null ? null : old.get();
    }

    @Override
    public V putIfAbsent(@NotNull K key, V value) {
      V old = get(key);
      return old != null ? old : put(key, value);
    }

    @Override
    public boolean remove(@NotNull Object key, Object value) {
      if (!Objects.equals(get(key), value)) return false;
      remove(key);
      return true;
    }

    @Override
    public boolean replace(@NotNull K key, @NotNull V oldValue, @NotNull V newValue) {
      if (!Objects.equals(get(key), oldValue)) return false;
      put(key, newValue);
      return true;
    }

    @Override
    public V replace(@NotNull K key, @NotNull V value) { return get(key) == null ? null : put(key, value); }

    @Override
    public @NotNull Set<Entry<K, V>> entrySet() {
      purge();
      Map<K, V> copy = new HashMap<>();
      map.forEach((k, ref) -> {
        V value = ref.get();
        if (value != null) copy.put(k, value);
      });
      return copy.entrySet();
    }
  }

  private static final class WeakIdentityMap<K, V> extends AbstractMap<K, V> {
    private final HashMap<KeyRef<K>, V> map = new HashMap<>();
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
      Map<K, V> copy = new IdentityHashMap<>();
      map.forEach((k, v) -> {
        K key = k.get();
        if (key != null) copy.put(key, v);
      });
      return copy.entrySet();
    }
  }
}
