package com.jetbrains.rd.platform.codeWithMe.portForwarding;

import com.intellij.openapi.client.ClientAppSession;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** The ports forwarded for one client: a service of that client's application session. */
public interface PerClientPortForwardingManager {
  @NotNull List<ForwardedPort> getPorts();

  static @NotNull PerClientPortForwardingManager getInstance(@NotNull ClientAppSession session) {
    return session.getService(PerClientPortForwardingManager.class);
  }
}
