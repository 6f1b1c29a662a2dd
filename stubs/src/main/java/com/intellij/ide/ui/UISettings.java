// Stand-in for the host's appearance settings: where editor tabs are placed (a SwingConstants side, or none).
package com.intellij.ide.ui;

import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;

import javax.swing.SwingConstants;

public class UISettings {
  public static final int TABS_NONE = 0;

  private volatile int editorTabPlacement = SwingConstants.TOP;

  /** Whether tooltips show as the IDE's help tooltips (the stand-in shows plain ones). */
  public static boolean isIdeHelpTooltipEnabled() { return false; }

  public static @NotNull UISettings getInstance() { return ApplicationManager.getApplication().getService(UISettings.class); }

  public int getEditorTabPlacement() { return editorTabPlacement; }

  public void setEditorTabPlacement(int placement) { editorTabPlacement = placement; }
}
