package com.intellij.ide.statistics.logger;

/** The consent value a handler event of {@link UsageLogger} carries. */
public class ConsentState {
}
