package com.intellij.ide.session;

/** An entry a call handler of the licence service opens. */
public class PanelEntry {
}
