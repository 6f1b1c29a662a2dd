// Stand-in for the host's contributors of Run gutter icons (`runLineMarkerContributor`): for an element, the icon and
// the actions of its marker, or null for none.
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.function.Function;

public abstract class RunLineMarkerContributor {
  public abstract @Nullable Info getInfo(@NotNull PsiElement element);

  public static class Info {
    public final Icon icon;
    public final AnAction[] actions;
    public final Function<? super PsiElement, String> tooltipProvider;

    public Info(@Nullable Icon icon, AnAction @NotNull [] actions, @Nullable Function<? super PsiElement, String> tooltipProvider) {
      this.icon = icon;
      this.actions = actions;
      this.tooltipProvider = tooltipProvider;
    }
  }
}
