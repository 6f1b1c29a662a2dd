package com.intellij.ide.session;

/** The channel options a call handler of the licence service is made with. */
public class EntryOptions {
}
