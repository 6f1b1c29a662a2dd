// Stand-in for the host's validator installed on a component: it re-checks on request and shows the result as the
// component's tooltip.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.util.function.Supplier;

public class ComponentValidator {
  private static final String KEY = "ComponentValidator";
  private Supplier<? extends ValidationInfo> validator = () -> null;
  private JComponent component;
  private ValidationInfo validationInfo;
  private String originalTooltip;

  public ComponentValidator(@NotNull Disposable parentDisposable) {
    Disposer.register(parentDisposable, () -> {
      if (component != null) component.putClientProperty(KEY, null);
    });
  }

  public @NotNull ComponentValidator withValidator(@NotNull Supplier<? extends ValidationInfo> validator) {
    this.validator = validator;
    return this;
  }

  public @NotNull ComponentValidator installOn(@NotNull JComponent component) {
    this.component = component;
    originalTooltip = component.getToolTipText();
    component.putClientProperty(KEY, this);
    return this;
  }

  public void revalidate() { updateInfo(validator.get()); }

  public void updateInfo(@Nullable ValidationInfo info) {
    validationInfo = info;
    // Shows the message as the component's tooltip, and restores the earlier tooltip when it is
    // null; the host's validator shows a popup beside the component instead.
    if (component != null) component.setToolTipText(info == null ? originalTooltip : info.message);
  }

  public @Nullable ValidationInfo getValidationInfo() { return validationInfo; }

  public static @Nullable ComponentValidator getInstance(@NotNull JComponent component) {
    return (ComponentValidator)component.getClientProperty(KEY);
  }
}
