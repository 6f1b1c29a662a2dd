// Stand-in for the host's pass that renders documentation comments: the items are the file's /** ... */ comments (their
// range, and their text without the comment signs); applying them to an editor keeps what is already rendered where
// the text is the same and renders the rest, collapsed when asked.
package com.intellij.codeInsight.documentation.render;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.impl.RangeHighlighterImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DocRenderPassFactory {
  private static final Pattern DOC_COMMENT = Pattern.compile("/\\*\\*(.*?)\\*/", Pattern.DOTALL);

  private DocRenderPassFactory() {}

  public static final class Item {
    private final TextRange textRange;
    private final String textToRender;

    Item(@NotNull TextRange textRange, @NotNull String textToRender) {
      this.textRange = textRange;
      this.textToRender = textToRender;
    }

    public @NotNull TextRange getTextRange() { return textRange; }

    public @NotNull String getTextToRender() { return textToRender; }
  }

  public static final class Items implements Iterable<Item> {
    private final List<Item> items;

    Items(@NotNull List<Item> items) { this.items = items; }

    public boolean isEmpty() { return items.isEmpty(); }

    @Override
    public @NotNull Iterator<Item> iterator() { return items.iterator(); }
  }

  /**
   * Ignores file and scans the document text with DOC_COMMENT; the host's pass finds doc comments
   * through the file's PSI and renders each as documentation HTML.
   */
  public static @NotNull Items calculateItemsToRender(@NotNull Editor editor, @NotNull PsiFile file) {
    List<Item> items = new ArrayList<>();
    Matcher matcher = DOC_COMMENT.matcher(editor.getDocument().getText());
    while (matcher.find()) {
      String text = matcher.group(1).lines().map(line -> line.strip().replaceFirst("^\\*\\s?", "")).filter(line -> !line.isEmpty())
        .reduce((a, b) -> a + " " + b).orElse("");
      items.add(new Item(new TextRange(matcher.start(), matcher.end()), text));
    }
    return new Items(items);
  }

  /**
   * project is ignored, and each new region lives only in its item, not in the editor's folding
   * model, where the host adds it.
   */
  public static void applyItemsToRender(@NotNull Editor editor, @NotNull Project project, @NotNull Items items, boolean collapseNewRegions) {
    Collection<DocRenderItem> present = DocRenderItemManager.getInstance().getItems(editor);
    List<DocRenderItem> result = new ArrayList<>();
    for (Item item : items) {
      DocRenderItem same = present == null ? null : present.stream()
        .filter(it -> it.getHighlighter().getStartOffset() == item.getTextRange().getStartOffset() && item.getTextToRender().equals(it.getTextToRender()))
        .findFirst().orElse(null);
      result.add(same != null ? same : new DocRenderItem(new RangeHighlighterImpl(item.getTextRange().getStartOffset(), item.getTextRange().getEndOffset()),
                                                          new Fold(item.getTextRange(), !collapseNewRegions), item.getTextToRender()));
    }
    DocRenderItemManager.getInstance().setItems(editor, result);
  }

  private static final class Fold implements FoldRegion {
    private final TextRange range;
    private boolean expanded;

    Fold(TextRange range, boolean expanded) {
      this.range = range;
      this.expanded = expanded;
    }

    @Override
    public int getStartOffset() { return range.getStartOffset(); }

    @Override
    public int getEndOffset() { return range.getEndOffset(); }

    @Override
    public boolean isExpanded() { return expanded; }

    @Override
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
  }
}
