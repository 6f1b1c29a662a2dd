// Stand-in for the host's registration of an advanced setting (advancedSetting): its id and default value.
package com.intellij.openapi.options.advanced;

import com.intellij.openapi.extensions.Attribute;

public class AdvancedSettingBean {
  @Attribute("id") public String id;
  @Attribute("default") public String defaultValue;
  @Attribute("groupKey") public String groupKey;
}
