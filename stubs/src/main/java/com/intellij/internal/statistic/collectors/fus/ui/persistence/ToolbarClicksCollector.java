// Stand-in for the host's usage statistics of toolbar clicks: each click is logged.
package com.intellij.internal.statistic.collectors.fus.ui.persistence;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import org.jetbrains.annotations.NotNull;

import java.awt.event.InputEvent;

public final class ToolbarClicksCollector {
  private static final Logger LOG = Logger.getInstance(ToolbarClicksCollector.class);

  public static void record(@NotNull AnAction action, @NotNull String place, @NotNull InputEvent event, @NotNull DataContext context) {
    LOG.info("toolbar click: " + action.getClass().getName() + " in " + place);
  }
}
