// Stand-in for the host's file type registry: the types the host's language support ships, by file extension.
package com.intellij.openapi.fileTypes;

import com.jetbrains.rider.cpp.fileType.CppFileType;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();
  private final Map<String, FileType> byExtension = Map.ofEntries(
    Map.entry("c", CppFileType.INSTANCE), Map.entry("cc", CppFileType.INSTANCE), Map.entry("cpp", CppFileType.INSTANCE),
    Map.entry("cxx", CppFileType.INSTANCE), Map.entry("c++", CppFileType.INSTANCE), Map.entry("cu", CppFileType.INSTANCE),
    Map.entry("h", CppFileType.INSTANCE), Map.entry("hh", CppFileType.INSTANCE), Map.entry("hpp", CppFileType.INSTANCE),
    Map.entry("hxx", CppFileType.INSTANCE), Map.entry("cuh", CppFileType.INSTANCE), Map.entry("inl", CppFileType.INSTANCE),
    Map.entry("ipp", CppFileType.INSTANCE), Map.entry("tpp", CppFileType.INSTANCE));

  public static @NotNull FileTypeManager getInstance() { return INSTANCE; }

  public @NotNull FileType getFileTypeByFileName(@NotNull String fileName) {
    int dot = fileName.lastIndexOf('.');
    FileType type = dot < 0 ? null : byExtension.get(fileName.substring(dot + 1).toLowerCase());
    // A file name with an extension outside this table gives plain text here, unlike the host,
    // which gives its unknown file type.
    return type == null ? PlainTextFileType.INSTANCE : type;
  }
}
