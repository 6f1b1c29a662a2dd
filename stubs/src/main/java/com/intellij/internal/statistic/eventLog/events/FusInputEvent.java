// Stand-in for the host's usage statistics: the input event a usage event was caused by (the parts only pass it on).
package com.intellij.internal.statistic.eventLog.events;

public class FusInputEvent {
}
