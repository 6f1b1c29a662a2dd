package com.intellij.ide.session;

/** The account storage a call handler of the licence service is made with. */
public class JBAccountStorage {
}
