// Stand-in for the host's degrees of focus of a completion list: an item is selected, only shown, or none is.
package com.intellij.codeInsight.lookup;

public enum LookupFocusDegree { FOCUSED, SEMI_FOCUSED, UNFOCUSED }
