// Stand-in for the host's component manager (application, project): its services, message bus and disposal.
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
