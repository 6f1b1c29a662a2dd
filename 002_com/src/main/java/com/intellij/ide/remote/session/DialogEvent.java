package com.intellij.ide.remote.session;

import com.intellij.ide.dialog.ClientOptions;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A dialog model: keyed values ({@link Argument}) with change listeners. {@link ModelBinding} holds the values, the
 * models of the dialog pages extend it, and {@code ProxyBase} forwards every call to another model.
 */
public interface DialogEvent {
  ClientOptions getDelegate(long id);

  RemoteCall addListener(Argument argument, Consumer listener, long id);

  RemoteCall addPairListener(Argument left, Argument right, char keyHigh, short keyMid, Consumer listener, int keyLow);

  void fireEvent(long id, Argument argument, Object value);

  Object getValue(Argument argument, long id);

  RemoteCall addMappedListener(Argument argument, char keyHigh, short keyMid, int keyLow, Argument mappedArgument,
                               Function function);

  RemoteCall addCombinedListener(Argument result, char keyHigh, short keyMid, Argument left, Argument right, int keyLow,
                                 BiFunction function);
}
