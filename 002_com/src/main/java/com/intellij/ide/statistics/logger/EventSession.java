package com.intellij.ide.statistics.logger;

/** A logging session of {@link UsageLogger}: the logger's sessions are started one after another. */
public class EventSession {
  final long key;
  final UsageLogger logger;

  EventSession(long key, UsageLogger logger) {
    this.key = key;
    this.logger = logger;
  }
}
