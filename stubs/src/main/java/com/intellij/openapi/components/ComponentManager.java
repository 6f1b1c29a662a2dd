// Stand-in for the host's component managers (application, project): services and the message bus. Declared in Java,
// as in the host, so that Kotlin callers can write both `messageBus` and `getMessageBus()`.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ComponentManager extends Disposable {
  <T> T getService(@NotNull Class<T> serviceClass);

  <T> @Nullable T getServiceIfCreated(@NotNull Class<T> serviceClass);

  @NotNull MessageBus getMessageBus();

  boolean isDisposed();
}
