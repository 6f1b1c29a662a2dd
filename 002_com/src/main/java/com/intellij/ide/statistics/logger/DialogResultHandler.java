package com.intellij.ide.statistics.logger;

/** The dialog result a usage event is logged for (a dialog model hands it to {@link UsageLogger}). */
public class DialogResultHandler {
}
