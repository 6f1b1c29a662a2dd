// Stand-in for the host's check of a dialog field.
package com.intellij.openapi.ui.validation;

import com.intellij.openapi.ui.ValidationInfo;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface DialogValidation {
  @Nullable ValidationInfo validate();

  /** A check that is made for a parameter, such as the component it checks. */
  @FunctionalInterface
  interface WithParameter<T> {
    DialogValidation curry(T parameter);
  }
}
