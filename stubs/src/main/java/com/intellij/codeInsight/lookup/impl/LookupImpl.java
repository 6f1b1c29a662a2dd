// Stand-in for the host's completion list in an editor: the items the completion run adds, each with the prefix matcher
// and sorter it came with, shown matching and sorted; its degree of focus; it ends when it is disposed.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupFocusDegree;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.codeInsight.lookup.WeighingContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LookupImpl extends UserDataHolderBase implements Disposable {
  private final Editor editor;
  private final Map<LookupElement, PrefixMatcher> matchers = new LinkedHashMap<>();
  private final Map<LookupElement, CompletionSorter> sorters = new LinkedHashMap<>();
  private volatile LookupFocusDegree focusDegree = LookupFocusDegree.FOCUSED;
  private volatile boolean disposed;

  public LookupImpl(@NotNull Editor editor) {
    this.editor = editor;
    LookupManager.setActiveLookup(editor, this);
  }

  public @NotNull Editor getEditor() { return editor; }

  /**
   * Takes a sorter and returns nothing in this stub, unlike the IDE's addItem, which takes only
   * the item and its matcher and returns a boolean.
   */
  public synchronized void addItem(@NotNull LookupElement item, @NotNull PrefixMatcher matcher, @NotNull CompletionSorter sorter) {
    matchers.put(item, matcher);
    sorters.put(item, sorter);
  }

  /** The items shown: those their matcher accepts, ordered by their sorter. */
  public synchronized @NotNull List<LookupElement> getItems() {
    List<LookupElement> items = new ArrayList<>();
    for (Map.Entry<LookupElement, PrefixMatcher> entry : matchers.entrySet()) {
      if (entry.getValue().prefixMatches(entry.getKey())) items.add(entry.getKey());
    }
    WeighingContext context = new WeighingContext() {
      @Override
      public @NotNull String itemPattern(@NotNull LookupElement element) { return itemMatcher(element).getPrefix(); }

      @Override
      public @NotNull PrefixMatcher itemMatcher(@NotNull LookupElement element) { return matchers.get(element); }
    };
    items.sort((a, b) -> sorters.get(a).compare(a, b, context));
    return items;
  }

  public @NotNull LookupFocusDegree getLookupFocusDegree() { return focusDegree; }

  public void setLookupFocusDegree(@NotNull LookupFocusDegree degree) { focusDegree = degree; }

  public boolean isLookupDisposed() { return disposed; }

  /**
   * Only disposes the list here, unlike the IDE's hideLookup, which takes a flag telling whether
   * the user closed the list.
   */
  public void hideLookup() { Disposer.dispose(this); }

  @Override
  public void dispose() {
    disposed = true;
    if (editor.getUserData(LookupManager.ACTIVE_LOOKUP) == this) LookupManager.setActiveLookup(editor, null);
  }
}
