// Stand-in for the host's description of what a file chooser may pick.
package com.intellij.openapi.fileChooser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileChooserDescriptor {
  private final boolean chooseFiles;
  private final boolean chooseFolders;
  private String title;

  /**
   * Ignores the jar and multiple-choice flags, which the platform's descriptor keeps.
   */
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
    this.chooseFiles = chooseFiles;
    this.chooseFolders = chooseFolders;
  }

  public boolean isChooseFiles() { return chooseFiles; }

  public boolean isChooseFolders() { return chooseFolders; }

  public @Nullable String getTitle() { return title; }

  public @NotNull FileChooserDescriptor withTitle(@Nullable String title) {
    this.title = title;
    return this;
  }
}
