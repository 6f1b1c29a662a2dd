// Stand-in for the host's project-level session of one client: that client's view of an open project, with its own
// services.
package com.intellij.openapi.client;

import com.intellij.codeWithMe.ClientId;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface ClientProjectSession extends ComponentManager {
  @NotNull Project getProject();

  @NotNull ClientAppSession getAppSession();

  default @NotNull ClientId getClientId() { return getAppSession().getClientId(); }

  default @NotNull ClientType getType() { return getAppSession().getType(); }

  default @NotNull String getName() { return getAppSession().getName(); }

  default boolean isLocal() { return getAppSession().isLocal(); }

  default boolean isRemote() { return getAppSession().isRemote(); }

  default boolean isController() { return getAppSession().isController(); }

  default boolean isGuest() { return getAppSession().isGuest(); }
}
