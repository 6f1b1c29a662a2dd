/*
 * Keeps the latest value fired for each Argument and notifies that argument's consumers when a new
 * value differs from the stored one. addListener delivers any known value at once, and every add
 * method returns a RemoteCall that undoes its registrations. Pair, mapped and combined listeners
 * are built from addListener and getValue; the mapped and combined forms fire their results back
 * through fireEvent, so one change can cascade into other arguments.
 */
package com.intellij.ide.remote.session;

import com.intellij.openapi.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import com.intellij.ide.dialog.ClientOptions;
import org.jetbrains.annotations.NotNull;

public class ModelBinding implements DialogEvent {
  @NotNull
  private final ClientOptions delegate;

  /**
   * Each list is a CopyOnWriteArrayList, so a consumer can remove its registration while fireEvent
   * is looping without disturbing that pass. A consumer added twice is stored twice, and each
   * RemoteCall removes one copy.
   */
  private final Map<Argument<?>, List<Consumer<?>>> listeners = new HashMap<>();
  /**
   * The wrapper separates a fired null from an argument that never fired, which decides both the
   * immediate delivery in addListener and the change check in fireEvent.
   */
  private final Map<Argument<?>, Wrapper<?>> wrappers = new HashMap<>();

  public ModelBinding(@NotNull ClientOptions delegate, long id) {
    this.delegate = delegate;
  }

  // From DialogEvent

  @Override
  public @NotNull ClientOptions getDelegate(long id) {
    return delegate;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public RemoteCall addListener(Argument argument, Consumer listener, long id) {
    List<Consumer<?>> consumers = listeners.computeIfAbsent(argument, key -> new CopyOnWriteArrayList<>());
    consumers.add(listener);

    // Deliver the current value right away, if one is already known.
    Wrapper<?> wrapper = wrappers.get(argument);
    if (wrapper != null) {
      listener.accept(wrapper.value);
    }

    return () -> consumers.remove(listener);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public RemoteCall addPairListener(Argument left, Argument right, char keyHigh, short keyMid, Consumer listener, int keyLow) {
    // Reassemble the 64-bit key from its parts.
    long id = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
    // The shifts put keyHigh in bits 48–63, keyMid in 32–47 and keyLow in 0–31, with >>> dropping
    // sign extension: keyHigh 1, keyMid -1, keyLow -1 gives 0x0001FFFFFFFFFFFF.
    long mixed = id ^ 0x56099c483a81L;
    // Each side pairs its new value with the other argument's stored value, or null if that
    // argument has not fired. When both are known at registration, listener receives the same pair
    // twice.
    Consumer<?> leftListener = value -> listener.accept(new Pair<>(value, getValue(right, 45637177854507L ^ 0x1362f46a304cL)));
    Consumer<?> rightListener = value -> listener.accept(new Pair<>(getValue(left, 131821132612991L ^ 0x4d00b064ff18L), value));

    var leftRegistration = addListener(left, leftListener, mixed);
    var rightRegistration = addListener(right, rightListener, mixed);

    return () -> {
      leftRegistration.remove();
      rightRegistration.remove();
    };
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public void fireEvent(long id, Argument argument, Object value) {
    // The stored wrapper is replaced even when the value is equal, and the first fire always
    // notifies, even for null.
    Wrapper<?> previous = wrappers.put(argument, new Wrapper<>(value));
    // Listeners are only notified when the value actually changes.
    if (previous != null && Objects.equals(previous.value, value)) {
      return;
    }

    List<Consumer<?>> consumers = listeners.getOrDefault(argument, Collections.emptyList());
    // Consumers run synchronously in registration order and may call fireEvent again from inside
    // this loop.
    consumers.forEach(consumer -> ((Consumer<Object>) consumer).accept(value));
  }

  @Override
  public Object getValue(Argument argument, long id) {
    Wrapper<?> wrapper = wrappers.get(argument);
    // Gives null both for an argument never fired and for one fired with null.
    return wrapper == null ? null : wrapper.unwrap();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public RemoteCall addMappedListener(Argument argument, char keyHigh, short keyMid, int keyLow, Argument mappedArgument, Function function) {
    // Reassemble the 64-bit key from its parts.
    long l = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    // Each change to mappedArgument is passed through function and fired on argument. If
    // mappedArgument already has a value, argument is set during this call.
    Consumer<?> listener = value -> {
      long eventKey = 56588322768910L ^ 0xb8ee24e2fd6L;
      Object mappedValue = function.apply(value);
      fireEvent(eventKey, argument, mappedValue);
    };
    return addListener(mappedArgument, listener, l ^ 0x2b6b8ea6c908L);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public RemoteCall addCombinedListener(Argument result, char keyHigh, short keyMid, Argument left, Argument right, int keyLow, BiFunction function) {
    // Reassemble the 64-bit key from its parts.
    long l = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    long listenerKey = l ^ 0x1eaf1f50f09bL;
    // Each side passes the other side's stored value, null until it fires, so function must accept
    // null in either position.
    Consumer<?> leftListener = value -> {
      long baseKey = 111136269851739L;
      long valueKey = baseKey ^ 0x5ff0a24ea63cL;
      long eventKey = baseKey ^ 0x5dea714c7b83L;
      Object rightValue = getValue(right, valueKey);
      Object mappedValue = function.apply(value, rightValue);
      fireEvent(eventKey, result, mappedValue);
    };
    Consumer<?> rightListener = value -> {
      long baseKey = 69408726833360L;
      long valueKey = baseKey ^ 0x5c3352da2b7L;
      long eventKey = baseKey ^ 0x7d9e62f7f08L;
      Object leftValue = getValue(left, valueKey);
      Object mappedValue = function.apply(leftValue, value);
      fireEvent(eventKey, result, mappedValue);
    };
    var leftRegistration = addListener(left, leftListener, listenerKey);
    var rightRegistration = addListener(right, rightListener, listenerKey);

    return () -> {
      leftRegistration.remove();
      rightRegistration.remove();
    };
  }
}
