// Stand-in for the host's producer of a value that may come later (remote credentials asked of the user).
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

@FunctionalInterface
public interface AsyncProducer<T> {
  void produce(@NotNull Consumer<? super T> consumer);
}
