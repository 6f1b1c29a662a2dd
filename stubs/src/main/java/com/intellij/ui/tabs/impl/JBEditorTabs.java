// Stand-in for the host's editor tabs: the tabs of an editor window.
package com.intellij.ui.tabs.impl;

public class JBEditorTabs extends JBTabsImpl {
}
