// Stand-in for the host's settings dialogs: a modal Swing dialog with the pages' components; OK applies the pages.
package com.intellij.openapi.options;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.*;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

public class ShowSettingsUtil {
  public static @NotNull ShowSettingsUtil getInstance() {
    return ApplicationManager.getApplication().getService(ShowSettingsUtil.class);
  }

  /**
   * Opens the page registered with [configurableClass] in the project's session (printed there, a window under a
   * display), as a typed `settings <id>` does.
   */
  public <T extends Configurable> void showSettingsDialog(@Nullable Project project, @NotNull Class<T> configurableClass) {
    com.intellij.idea.ProjectSession session = project == null ? null : com.intellij.idea.ProjectSession.Companion.of(project);
    // Without a project or its session nothing opens here, unlike the host, which shows its
    // settings dialog even with no project.
    if (session == null) return;
    for (String point : new String[]{"com.intellij.projectConfigurable", "com.intellij.applicationConfigurable"}) {
      for (Object extension : com.intellij.openapi.extensions.ExtensionPointName.Companion.extensions(point)) {
        ConfigurableEP ep = (ConfigurableEP)extension;
        Configurable page = session.createConfigurable(ep);
        if (configurableClass.isInstance(page)) {
          session.openPage(page, ep.id);
          return;
        }
      }
    }
  }

  /** Shows one page; returns whether it was applied. */
  public boolean editConfigurable(@Nullable Project project, @NotNull Configurable configurable) {
    return show(configurable.getDisplayName(), List.of(configurable));
  }

  public void showSettingsDialog(@Nullable Project project, @NotNull ConfigurableGroup @NotNull ... groups) {
    List<Configurable> pages = new ArrayList<>();
    for (ConfigurableGroup group : groups) pages.addAll(List.of(group.getConfigurables()));
    show("Settings", pages);
  }

  private static boolean show(String title, List<Configurable> pages) {
    boolean[] applied = {false};
    Runnable dialog = () -> {
      JTabbedPane tabs = new JTabbedPane();
      for (Configurable page : pages) {
        JComponent component = page.createComponent();
        page.reset();
        tabs.addTab(page.getDisplayName(), component != null ? component : new JPanel());
      }
      // A plain modal Swing dialog with OK and Cancel only, without the host's page tree, search
      // field and Apply button.
      JDialog window = new JDialog((java.awt.Frame)null, title, true);
      JButton ok = new JButton("OK");
      JButton cancel = new JButton("Cancel");
      ok.addActionListener(e -> {
        try {
          for (Configurable page : pages) if (page.isModified()) page.apply();
          applied[0] = true;
          window.dispose();
        }
        catch (ConfigurationException ex) {
          JOptionPane.showMessageDialog(window, ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
        }
      });
      cancel.addActionListener(e -> window.dispose());
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      window.getContentPane().add(tabs, BorderLayout.CENTER);
      window.getContentPane().add(buttons, BorderLayout.SOUTH);
      window.pack();
      window.setLocationRelativeTo(null);
      window.setVisible(true);
      for (Configurable page : pages) page.disposeUIResources();
    };
    ApplicationManager.getApplication().invokeAndWait(dialog);
    return applied[0];
  }
}
