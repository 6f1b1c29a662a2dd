// Stand-in for the platform's document implementation, made from a text.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

public class DocumentImpl extends Document {
  public DocumentImpl(@NotNull CharSequence text, boolean forUseInNonAWTThread) { super(text.toString()); }
}
