// Stand-in for the host's completion helpers: the identifier prefix typed before an offset.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

import java.util.function.Predicate;

public final class CompletionUtil {
  private CompletionUtil() {}

  /** The text before [offset] made of identifier parts, from its first identifier start on. */
  public static @NotNull String findIdentifierPrefix(@NotNull Document document, int offset, @NotNull Predicate<Character> idPart,
                                                     @NotNull Predicate<Character> idStart) {
    CharSequence text = document.getCharsSequence();
    int start = offset;
    while (start > 0 && idPart.test(text.charAt(start - 1))) start--;
    while (start < offset && !idStart.test(text.charAt(start))) start++;
    return text.subSequence(start, offset).toString();
  }
}
