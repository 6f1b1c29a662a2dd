package com.intellij.ide.dialog;

/** The account settings the licence service's call handler answers. */
public class AccountState {
}
