// Stand-in for the platform's file utilities: temporary files.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;

public class FileUtil extends FileUtilRt {
  public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws IOException {
    File file = File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, suffix);
    if (deleteOnExit) file.deleteOnExit();
    return file;
  }
}
