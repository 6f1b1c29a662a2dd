// Stand-in for the C/C++ core's project wizard helpers: the mark of a project whose files the wizard is still making.
package com.jetbrains.cidr.project;

import com.intellij.openapi.util.Key;

public final class CidrProjectWizardUtil {
  private CidrProjectWizardUtil() {}

  public static final Key<Boolean> NEW_PROJECT_GENERATION_IN_PROGRESS = Key.create("NEW_PROJECT_GENERATION_IN_PROGRESS");
}
