// Stand-in for the C/C++ execution core's executable row of a run configuration editor: a real Swing field with the path
// of the executable to start, enabled once a target is chosen.
package com.jetbrains.cidr.execution;

import com.intellij.openapi.project.Project;
import com.intellij.util.ui.GridBag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CidrRunConfigurationExecutableEditor<BC extends CidrBuildConfiguration,
  TARGET extends CidrBuildTarget<BC>,
  CONFIGURATION extends CidrRunConfiguration<BC, TARGET>,
  HELPER extends CidrBuildConfigurationHelper<BC, TARGET>> {
  private final Project myProject;
  private final HELPER myHelper;
  private final boolean myShowProjectNames;
  private final JTextField myExecutable = new JTextField();

  public CidrRunConfigurationExecutableEditor(@NotNull Project project, @NotNull HELPER helper, boolean showProjectNames) {
    myProject = project;
    myHelper = helper;
    myShowProjectNames = showProjectNames;
  }

  public void createAdditionalControls(@NotNull JPanel panel, @NotNull GridBag g) {
    panel.add(new JLabel("Executable:"), g.nextLine().next());
    panel.add(myExecutable, g.next().fillCellHorizontally().weightx(1.0));
    myExecutable.setEnabled(false);
  }

  public void onTargetSelected(@Nullable TARGET target) { myExecutable.setEnabled(target != null); }

  public void resetEditorFrom(@NotNull CONFIGURATION configuration) {
    ExecutableData data = configuration.getExecutableData();
    myExecutable.setText(data == null ? "" : data.path());
  }

  public void applyEditorTo(@NotNull CONFIGURATION configuration) {
    String path = myExecutable.getText().trim();
    configuration.setExecutableData(path.isEmpty() ? null : new ExecutableData(path));
  }
}
