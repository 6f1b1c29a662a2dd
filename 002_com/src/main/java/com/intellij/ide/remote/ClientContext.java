package com.intellij.ide.remote;

/** An item (a product) the licence dialog lists; the session model keeps a page container per item. */
public class ClientContext {
}
