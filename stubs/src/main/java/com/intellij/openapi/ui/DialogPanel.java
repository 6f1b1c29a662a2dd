// Stand-in for the host's panel built by the interface DSL: it resets its fields from the values they are bound to,
// applies them back, tells whether they differ, and runs the checks of its fields.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class DialogPanel extends JPanel {
  /** One field's checks: those run on apply (validateAll) and those run while it is edited. */
  public record FieldValidation(@NotNull JComponent component, @NotNull Supplier<ValidationInfo> check, boolean onApply, boolean onInput) {}

  private final List<Runnable> applyCallbacks = new ArrayList<>();
  private final List<Runnable> resetCallbacks = new ArrayList<>();
  private final List<BooleanSupplier> isModifiedCallbacks = new ArrayList<>();
  private final List<FieldValidation> validations = new ArrayList<>();
  private final Map<JComponent, Consumer<Runnable>> changeSources = new LinkedHashMap<>();
  private JComponent preferredFocusedComponent;

  public DialogPanel() {}

  public DialogPanel(@Nullable LayoutManager layout) { super(layout); }

  public void registerApply(@NotNull Runnable callback) { applyCallbacks.add(callback); }

  public void registerReset(@NotNull Runnable callback) { resetCallbacks.add(callback); }

  public void registerIsModified(@NotNull BooleanSupplier callback) { isModifiedCallbacks.add(callback); }

  public void registerValidation(@NotNull FieldValidation validation) { validations.add(validation); }

  /** Tells how to listen to edits of [component], for the checks made while it is edited. */
  public void registerChangeSource(@NotNull JComponent component, @NotNull Consumer<Runnable> addListener) {
    changeSources.putIfAbsent(component, addListener);
  }

  public @Nullable JComponent getPreferredFocusedComponent() { return preferredFocusedComponent; }

  public void setPreferredFocusedComponent(@Nullable JComponent component) { preferredFocusedComponent = component; }

  public void apply() { applyCallbacks.forEach(Runnable::run); }

  public void reset() { resetCallbacks.forEach(Runnable::run); }

  public boolean isModified() {
    for (BooleanSupplier callback : isModifiedCallbacks) if (callback.getAsBoolean()) return true;
    return false;
  }

  /** Runs the checks made on apply; returns the problems found. */
  public @NotNull List<ValidationInfo> validateAll() {
    List<ValidationInfo> result = new ArrayList<>();
    for (FieldValidation validation : validations) {
      if (!validation.onApply()) continue;
      ValidationInfo info = validation.check().get();
      if (info != null) result.add(info);
    }
    return result;
  }

  private @NotNull Map<JComponent, ValidationInfo> validateOnInput() {
    Map<JComponent, ValidationInfo> result = new LinkedHashMap<>();
    for (FieldValidation validation : validations) {
      if (!validation.onInput() || result.containsKey(validation.component())) continue;
      ValidationInfo info = validation.check().get();
      if (info != null) result.put(validation.component(), info);
    }
    return result;
  }

  /**
   * Checks the fields while they are edited: after each edit of a checked field, runs the checks made on input and
   * hands the problems found to [callback].
   */
  public void registerValidators(@NotNull Disposable parentDisposable, @Nullable Consumer<Map<JComponent, ValidationInfo>> callback) {
    boolean[] active = {true};
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> active[0] = false);
    Runnable check = () -> {
      if (!active[0]) return;
      Map<JComponent, ValidationInfo> problems = validateOnInput();
      for (FieldValidation validation : validations) {
        ValidationInfo info = problems.get(validation.component());
        validation.component().setToolTipText(info == null ? null : info.message);
      }
      if (callback != null) callback.accept(Collections.unmodifiableMap(problems));
    };
    for (FieldValidation validation : validations) {
      Consumer<Runnable> source = changeSources.get(validation.component());
      if (validation.onInput() && source != null) source.accept(check);
    }
  }

  public void registerValidators(@NotNull Disposable parentDisposable) { registerValidators(parentDisposable, null); }
}
