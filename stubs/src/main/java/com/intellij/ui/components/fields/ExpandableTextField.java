// Stand-in for the host's one-line text field that can be expanded to edit long text: a plain text field here.
package com.intellij.ui.components.fields;

import com.intellij.ui.components.JBTextField;

public class ExpandableTextField extends JBTextField {
  public ExpandableTextField() {}
}
