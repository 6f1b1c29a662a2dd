// Stand-in for the host's completion item wrapping another one: it is found and shown as its delegate.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;

import java.util.Set;

public abstract class LookupElementDecorator<T extends LookupElement> extends LookupElement {
  private final T delegate;

  protected LookupElementDecorator(@NotNull T delegate) { this.delegate = delegate; }

  public @NotNull T getDelegate() { return delegate; }

  @Override
  public @NotNull String getLookupString() { return delegate.getLookupString(); }

  @Override
  public @NotNull Set<String> getAllLookupStrings() { return delegate.getAllLookupStrings(); }
}
