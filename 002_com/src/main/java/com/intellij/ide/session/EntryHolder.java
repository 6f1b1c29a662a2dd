package com.intellij.ide.session;

/** What a panel entry holds once the licence service answered. */
public class EntryHolder {
}
