// Stand-in for the host's factory of concurrent collections.
package com.intellij.concurrency;

import org.jetbrains.annotations.NotNull;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCollectionFactory {
  private ConcurrentCollectionFactory() {}

  public static <T> @NotNull Set<T> createConcurrentSet() { return ConcurrentHashMap.newKeySet(); }
}
