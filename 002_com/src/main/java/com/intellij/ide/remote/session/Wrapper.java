package com.intellij.ide.remote.session;

/** Holds the current value of a model argument (a held null is told apart from no value). */
public final class Wrapper<T> {
  public final T value;

  public Wrapper(T value) {
    this.value = value;
  }

  public T unwrap() {
    return value;
  }
}
