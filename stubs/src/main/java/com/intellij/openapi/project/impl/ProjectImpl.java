// Stand-in for the host's project implementation: the key under which a project keeps the path it was opened from.
package com.intellij.openapi.project.impl;

import com.intellij.openapi.util.Key;

import java.nio.file.Path;

public final class ProjectImpl {
  public static final Key<Path> PROJECT_PATH = Key.create("ProjectImpl.PROJECT_PATH");

  private ProjectImpl() {}
}
