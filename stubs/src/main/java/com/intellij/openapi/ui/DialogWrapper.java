// Stand-in for the host's dialog. The stand-in host never blocks on a dialog: under a display it opens as a window that
// does not block, and the host keeps it as the last dialog (HostPopups) so that a project session can print what it
// shows. A dialog that asks (showAndGet) is answered by HostPopups.dialogAnswer: OK, with what it shows, unless a test
// sets it otherwise.
package com.intellij.openapi.ui;

import com.intellij.idea.HostPopups;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private final Disposable disposable = Disposer.newDisposable("dialog");
  private String title = "";
  private JComponent centerPanel;
  private JDialog window;
  private int exitCode = CANCEL_EXIT_CODE;
  private boolean disposed;
  private final Action okAction = new AbstractAction("OK") {
    @Override public void actionPerformed(ActionEvent e) { doOKAction(); }
  };
  private final Action cancelAction = new AbstractAction("Cancel") {
    @Override public void actionPerformed(ActionEvent e) { doCancelAction(); }
  };

  protected DialogWrapper(boolean canBeParent) {}

  protected DialogWrapper(@Nullable Project project) {}

  protected DialogWrapper(@Nullable Project project, boolean canBeParent) {}

  protected abstract @Nullable JComponent createCenterPanel();

  protected void init() { centerPanel = createCenterPanel(); }

  public void setTitle(String title) { this.title = title == null ? "" : title; }

  public String getTitle() { return title; }

  public @Nullable JComponent getContentPanel() { return centerPanel; }

  public @NotNull Disposable getDisposable() { return disposable; }

  protected Action @NotNull [] createActions() { return new Action[]{getOKAction(), getCancelAction()}; }

  public @NotNull Action getOKAction() { return okAction; }

  public @NotNull Action getCancelAction() { return cancelAction; }

  protected void doOKAction() { close(OK_EXIT_CODE); }

  public void doCancelAction() { close(CANCEL_EXIT_CODE); }

  public void close(int exitCode) {
    this.exitCode = exitCode;
    dispose();
  }

  public int getExitCode() { return exitCode; }

  public boolean isOK() { return exitCode == OK_EXIT_CODE; }

  public boolean isDisposed() { return disposed; }

  protected void dispose() {
    if (disposed) return;
    disposed = true;
    if (window != null) window.dispose();
    Disposer.dispose(disposable);
  }

  /** Opens the dialog without blocking (a window under a display) and keeps it as the host's last dialog. */
  public void show() {
    HostPopups.INSTANCE.openDialog(this);
    if (GraphicsEnvironment.isHeadless()) return;
    window = new JDialog((java.awt.Frame)null, title, false);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (Action action : createActions()) buttons.add(new JButton(action));
    window.getContentPane().add(centerPanel == null ? new JPanel() : centerPanel, BorderLayout.CENTER);
    window.getContentPane().add(buttons, BorderLayout.SOUTH);
    window.pack();
    window.setVisible(true);
  }

  /** Opens the dialog and answers it as the host does (HostPopups.dialogAnswer); true when it was confirmed. */
  public boolean showAndGet() {
    show();
    if (HostPopups.INSTANCE.getDialogAnswer()) doOKAction();
    else doCancelAction();
    return isOK();
  }
}
