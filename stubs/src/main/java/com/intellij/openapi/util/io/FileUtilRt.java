// Stand-in for the platform's file-name utilities: a name's extension and the name without it.
package com.intellij.openapi.util.io;

public class FileUtilRt {
  public static String getExtension(String fileName) {
    int index = fileName.lastIndexOf('.');
    return index < 0 ? "" : fileName.substring(index + 1);
  }

  public static String getNameWithoutExtension(String fileName) {
    int index = fileName.lastIndexOf('.');
    return index < 0 ? fileName : fileName.substring(0, index);
  }
}
