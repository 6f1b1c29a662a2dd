package com.intellij.ide.dialog;

/** The host of the licence dialog: it holds the items (products) the dialog is about and their state. */
public class ServiceHost {
}
