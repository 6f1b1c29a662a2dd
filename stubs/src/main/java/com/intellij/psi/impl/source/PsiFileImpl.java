// Stand-in for the host's program structure of a file: the file's text cut into tokens (words, numbers, strings,
// comments, white space and single signs).
package com.intellij.psi.impl.source;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PsiFileImpl extends UserDataHolderBase implements PsiFile {
  private final Project project;
  private final VirtualFile file;
  private final FileViewProvider viewProvider;
  private final long stamp;
  private final String text;
  private PsiElement[] children;

  public PsiFileImpl(@NotNull Project project, @NotNull VirtualFile file) {
    this.project = project;
    this.file = file;
    this.viewProvider = new FileViewProvider(file);
    this.stamp = file.getTimeStamp();
    String content;
    try {
      content = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      content = "";
    }
    this.text = content;
  }

  public boolean isUpToDate() { return file.getTimeStamp() == stamp; }

  @Override
  public @NotNull VirtualFile getVirtualFile() { return file; }

  @Override
  public @NotNull FileViewProvider getViewProvider() { return viewProvider; }

  @Override
  public @NotNull FileType getFileType() { return file.getFileType(); }

  @Override
  public @NotNull String getName() { return file.getName(); }

  @Override
  public @NotNull Project getProject() { return project; }

  /**
   * Always Language.ANY in this stub, whereas IntelliJ gives a file the language of its file type.
   */
  @Override
  public @NotNull Language getLanguage() { return Language.ANY; }

  @Override
  public @NotNull PsiFile getContainingFile() { return this; }

  /**
   * Null in this stub, whereas in IntelliJ a file's parent is its containing directory.
   */
  @Override
  public @Nullable PsiElement getParent() { return null; }

  /**
   * This stub gives a flat list of tokens cut from the text, not the top-level nodes of a tree
   * built by the language's parser as in IntelliJ.
   */
  @Override
  public synchronized PsiElement @NotNull [] getChildren() {
    if (children == null) children = tokenize().toArray(PsiElement.EMPTY_ARRAY);
    return children;
  }

  @Override
  public @NotNull TextRange getTextRange() { return new TextRange(0, text.length()); }

  @Override
  public @NotNull String getText() { return text; }

  private List<PsiElement> tokenize() {
    List<PsiElement> tokens = new ArrayList<>();
    int i = 0;
    while (i < text.length()) {
      int start = i;
      char c = text.charAt(i);
      String type;
      if (Character.isWhitespace(c)) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        type = "WHITE_SPACE";
      }
      else if (c == '/' && text.startsWith("//", i)) {
        while (i < text.length() && text.charAt(i) != '\n') i++;
        type = "END_OF_LINE_COMMENT";
      }
      else if (c == '/' && text.startsWith("/*", i)) {
        int end = text.indexOf("*/", i + 2);
        i = end < 0 ? text.length() : end + 2;
        type = "BLOCK_COMMENT";
      }
      else if (c == '"' || c == '\'') {
        i++;
        while (i < text.length() && text.charAt(i) != c && text.charAt(i) != '\n') i += text.charAt(i) == '\\' ? 2 : 1;
        i = Math.min(i + 1, text.length());
        type = c == '"' ? "STRING_LITERAL" : "CHARACTER_LITERAL";
      }
      else if (Character.isJavaIdentifierStart(c)) {
        while (i < text.length() && Character.isJavaIdentifierPart(text.charAt(i))) i++;
        type = "IDENTIFIER";
      }
      else if (Character.isDigit(c)) {
        while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.')) i++;
        type = "NUMBER";
      }
      else {
        i++;
        type = "SIGN";
      }
      tokens.add(new LeafPsiElement(type, text.substring(start, i), start, this));
    }
    return tokens;
  }

  @Override
  public String toString() { return getClass().getSimpleName() + ":" + getName(); }
}
