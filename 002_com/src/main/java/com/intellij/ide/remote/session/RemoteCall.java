package com.intellij.ide.remote.session;

/** A registration of a model listener; {@link #remove()} takes the listener off again. */
@FunctionalInterface
public interface RemoteCall {
  void remove();
}
