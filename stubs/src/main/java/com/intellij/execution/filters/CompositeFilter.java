// Stand-in for the platform's filter made of several: a line gets the ranges of all of them. The stand-in's filters
// have no heavy (whole-document, background) pass, so none is run.
package com.intellij.execution.filters;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class CompositeFilter implements Filter {
  private final List<Filter> filters;

  public CompositeFilter(@NotNull Project project, @NotNull List<? extends Filter> filters) {
    this.filters = new ArrayList<>(filters);
  }

  @Override
  public @Nullable Result applyFilter(@NotNull String line, int entireLength) {
    List<ResultItem> items = new ArrayList<>();
    for (Filter filter : filters) {
      Result result = filter.applyFilter(line, entireLength);
      if (result != null) items.addAll(result.getResultItems());
    }
    return items.isEmpty() ? null : new Result(items);
  }

  public boolean shouldRunHeavy() { return false; }

  public void applyHeavyFilter(@NotNull Document copiedFragment, int startOffset, int startLineNumber, @NotNull Consumer<? super Result> consumer) {
  }
}
