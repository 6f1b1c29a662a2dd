// Stand-in for the host's Search Everywhere action: the project keeps the open popup of each client under
// SEARCH_EVERYWHERE_POPUP while it is shown.
package com.intellij.ide.actions;

import com.intellij.codeWithMe.ClientId;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.util.Key;

import java.util.Map;

public final class SearchEverywhereAction {
  public static final Key<Map<ClientId, JBPopup>> SEARCH_EVERYWHERE_POPUP = Key.create("SearchEverywherePopup");

  private SearchEverywhereAction() {}
}
