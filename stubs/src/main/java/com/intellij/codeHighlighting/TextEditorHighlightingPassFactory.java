// Stand-in for the host's factories of editor highlighting passes.
package com.intellij.codeHighlighting;

public interface TextEditorHighlightingPassFactory {
}
