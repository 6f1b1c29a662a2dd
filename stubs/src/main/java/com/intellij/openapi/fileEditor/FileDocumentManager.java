// Stand-in for the host's file document manager: one document per text file, loaded from disk, saved back on request.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private final Map<VirtualFile, Document> documents = new ConcurrentHashMap<>();
  private final Map<Document, VirtualFile> files = new ConcurrentHashMap<>();

  public static @NotNull FileDocumentManager getInstance() { return INSTANCE; }

  public @Nullable Document getDocument(@NotNull VirtualFile file) {
    if (file.isDirectory() || !file.isValid() || file.getFileType().isBinary()) return null;
    return documents.computeIfAbsent(file, f -> {
      try {
        // Decodes as UTF-8 and keeps line breaks as read, whereas the platform's manager uses the
        // file's charset and turns line separators into \n.
        Document document = new Document(new String(f.contentsToByteArray(), StandardCharsets.UTF_8));
        files.put(document, f);
        return document;
      }
      catch (IOException e) {
        return null;
      }
    });
  }

  public @Nullable Document getCachedDocument(@NotNull VirtualFile file) { return documents.get(file); }

  public @Nullable VirtualFile getFile(@NotNull Document document) { return files.get(document); }

  public void saveDocument(@NotNull Document document) {
    VirtualFile file = files.get(document);
    if (file == null) return;
    try {
      Files.writeString(file.toNioPath(), document.getText(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void saveAllDocuments() { documents.values().forEach(this::saveDocument); }
}
