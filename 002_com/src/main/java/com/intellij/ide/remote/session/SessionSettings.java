package com.intellij.ide.remote.session;

/** The state the session model of the licence dialog is built on. */
public class SessionSettings {
}
