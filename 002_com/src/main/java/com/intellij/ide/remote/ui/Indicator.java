package com.intellij.ide.remote.ui;

/** What the licence dialog shows for a model (a dialog model maps to one). */
public final class Indicator {
}
