// Stand-in for the host's actions that show their own component in toolbars; the component is kept in the presentation.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.util.Key;

import javax.swing.JComponent;

public interface CustomComponentAction {
  Key<JComponent> COMPONENT_KEY = Key.create("customComponent");
}
