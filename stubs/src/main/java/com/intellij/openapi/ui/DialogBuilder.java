// Stand-in for the host's builder of a simple dialog: a centre panel, a title and OK/Cancel.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Action;
import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

public class DialogBuilder {
  public final class ActionDescriptor {
    private final boolean ok;
    private String text;

    private ActionDescriptor(boolean ok) { this.ok = ok; }

    public @NotNull ActionDescriptor setText(@NotNull String text) {
      this.text = text;
      return this;
    }
  }

  private JComponent centerPanel;
  private String title = "";
  private final List<ActionDescriptor> actions = new ArrayList<>();

  /**
   * The project is ignored here, while the host uses it to pick the dialog's parent window.
   */
  public DialogBuilder(@Nullable Project project) {}

  public DialogBuilder() {}

  public void setCenterPanel(@NotNull JComponent panel) { centerPanel = panel; }

  public @NotNull DialogBuilder title(@NotNull String title) {
    this.title = title;
    return this;
  }

  public void setTitle(@NotNull String title) { this.title = title; }

  public @NotNull ActionDescriptor addOkAction() {
    ActionDescriptor descriptor = new ActionDescriptor(true);
    actions.add(descriptor);
    return descriptor;
  }

  public @NotNull ActionDescriptor addCancelAction() {
    ActionDescriptor descriptor = new ActionDescriptor(false);
    actions.add(descriptor);
    return descriptor;
  }

  public boolean showAndGet() {
    DialogWrapper dialog = new DialogWrapper(false) {
      {
        setTitle(title);
        init();
      }

      @Override protected @Nullable JComponent createCenterPanel() { return centerPanel; }

      @Override protected Action @NotNull [] createActions() {
        return actions.stream().map(it -> {
          Action action = it.ok ? getOKAction() : getCancelAction();
          if (it.text != null) action.putValue(Action.NAME, it.text);
          return action;
        }).toArray(Action[]::new);
      }
    };
    return dialog.showAndGet();
  }

  public int show() { return showAndGet() ? DialogWrapper.OK_EXIT_CODE : DialogWrapper.CANCEL_EXIT_CODE; }
}
