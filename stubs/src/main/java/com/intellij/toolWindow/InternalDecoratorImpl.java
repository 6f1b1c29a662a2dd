// Stand-in for the host's tool window decorator: the Swing panel a tool window's component sits in.
package com.intellij.toolWindow;

import javax.swing.JPanel;

public class InternalDecoratorImpl extends JPanel {
}
