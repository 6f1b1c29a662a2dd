// Stand-in for the host's editor of a settings object (run configurations): a component made once, reset from and
// applied to the object.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> implements Disposable {
  private JComponent myEditorComponent;

  protected abstract void resetEditorFrom(@NotNull Settings s);

  protected abstract void applyEditorTo(@NotNull Settings s) throws ConfigurationException;

  protected abstract @NotNull JComponent createEditor();

  public final @NotNull JComponent getComponent() {
    if (myEditorComponent == null) myEditorComponent = createEditor();
    return myEditorComponent;
  }

  public final void resetFrom(@NotNull Settings s) {
    getComponent();
    resetEditorFrom(s);
  }

  public final void applyTo(@NotNull Settings s) throws ConfigurationException {
    getComponent();
    applyEditorTo(s);
  }

  protected void disposeEditor() {}

  @Override
  public final void dispose() {
    disposeEditor();
    Disposer.dispose(this);
  }
}
