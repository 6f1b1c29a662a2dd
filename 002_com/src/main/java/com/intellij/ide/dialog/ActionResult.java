package com.intellij.ide.dialog;

/** The result of an action of the licence dialog (the session model reads it, the page container keys models by it). */
public class ActionResult {
}
