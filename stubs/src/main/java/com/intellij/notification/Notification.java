// Stand-in for the host's notification: a titled message of a group and a type.
package com.intellij.notification;

import org.jetbrains.annotations.NotNull;

public class Notification {
  private final String groupId;
  private final String title;
  private final String content;
  private final NotificationType type;

  public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public @NotNull String getTitle() { return title; }

  public @NotNull NotificationType getType() { return type; }
}
