package com.intellij.ide.statistics.logger;

/** What a usage event of the licence dialogs is about; the loggers' events and the dialog models name one. */
public class Descriptor {
}
