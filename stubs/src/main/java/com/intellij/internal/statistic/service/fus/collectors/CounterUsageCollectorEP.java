// Stand-in for the host's registration of a usage statistics collector (statistics.counterUsagesCollector).
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.openapi.extensions.Attribute;

public class CounterUsageCollectorEP {
  @Attribute("implementationClass") public String implementationClass;
}
