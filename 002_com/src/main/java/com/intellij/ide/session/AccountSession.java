package com.intellij.ide.session;

/** The account session's guard counter, read and advanced by the licence checks. */
public final class AccountSession {
    private static int counter;

    private AccountSession() {}

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }
}
