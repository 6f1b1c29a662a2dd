// Stand-in for the host's registration of a settings page (applicationConfigurable / projectConfigurable).
package com.intellij.openapi.options;

import com.intellij.openapi.extensions.Attribute;

public class ConfigurableEP {
  @Attribute("id") public String id;
  @Attribute("displayName") public String displayName;
  @Attribute("parentId") public String parentId;
  @Attribute("instance") public String instanceClass;
  @Attribute("provider") public String providerClass;
  @Attribute("nonDefaultProject") public boolean nonDefaultProject;
}
