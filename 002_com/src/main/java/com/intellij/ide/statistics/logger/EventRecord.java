package com.intellij.ide.statistics.logger;

import com.intellij.internal.statistic.eventLog.events.EventPair;

import java.util.ArrayList;

/** The field values of one usage event, filled while {@link UsageLogger} builds the event. */
public class EventRecord extends ArrayList<EventPair<?>> {
}
