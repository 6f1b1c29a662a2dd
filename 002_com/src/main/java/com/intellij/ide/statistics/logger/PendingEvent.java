/*
 * Holds one data event of UsageLogger until it is flushed: its logger, descriptor, dialog result,
 * payload text, input event and a long key. All fields are final and set once, and only code in
 * this package can construct it.
 */
package com.intellij.ide.statistics.logger;

import com.intellij.internal.statistic.eventLog.events.FusInputEvent;

/** A data event of {@link UsageLogger} kept until it is flushed. */
public class PendingEvent {
  final UsageLogger logger;
  final Descriptor descriptor;
  final DialogResultHandler handler;
  final String payload;
  final FusInputEvent inputEvent;
  final long key;

  PendingEvent(UsageLogger logger, Descriptor descriptor, DialogResultHandler handler, String payload,
               FusInputEvent inputEvent, long key) {
    this.logger = logger;
    this.descriptor = descriptor;
    this.handler = handler;
    this.payload = payload;
    this.inputEvent = inputEvent;
    this.key = key;
  }
}
