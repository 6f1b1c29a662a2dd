// Stand-in for the host's application-level session of one client (the local user or a connected remote client):
// a component manager that holds that client's services.
package com.intellij.openapi.client;

import com.intellij.codeWithMe.ClientId;
import com.intellij.openapi.components.ComponentManager;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface ClientAppSession extends ComponentManager {
  @NotNull ClientType getType();

  @NotNull ClientId getClientId();

  /** The client's name, shown to the users. */
  @NotNull String getName();

  /** This client's sessions of the open projects. */
  @NotNull List<ClientProjectSession> getProjectSessions();

  default boolean isLocal() { return getType() == ClientType.LOCAL; }

  default boolean isRemote() { return !isLocal(); }

  default boolean isController() { return getType() == ClientType.CONTROLLER; }

  default boolean isGuest() { return getType() == ClientType.GUEST; }

  /** Whether the client owns this process: the local user, or the controller of a process nobody sits at. */
  default boolean isOwner() { return isLocal() || isController(); }
}
