// Stand-in for the host's common file chooser descriptions.
package com.intellij.openapi.fileChooser;

import org.jetbrains.annotations.NotNull;

public final class FileChooserDescriptorFactory {
  private FileChooserDescriptorFactory() {}

  public static @NotNull FileChooserDescriptor createSingleFolderDescriptor() {
    return new FileChooserDescriptor(false, true, false, false, false, false);
  }

  public static @NotNull FileChooserDescriptor createSingleLocalFileDescriptor() {
    return new FileChooserDescriptor(true, false, false, false, false, false);
  }

  /**
   * Same as the local descriptor here, whereas the platform's version also lets jars be chosen.
   */
  public static @NotNull FileChooserDescriptor createSingleFileDescriptor() { return createSingleLocalFileDescriptor(); }
}
