// Stand-in for the host's registration of a tool window (toolWindow).
package com.intellij.openapi.wm;

import com.intellij.openapi.extensions.Attribute;

public class ToolWindowEP {
  @Attribute("id") public String id;
  @Attribute("factoryClass") public String factoryClass;
  @Attribute("anchor") public String anchor;
  @Attribute("icon") public String icon;
  @Attribute("secondary") public boolean secondary;
  @Attribute("canCloseContents") public boolean canCloseContents;
}
