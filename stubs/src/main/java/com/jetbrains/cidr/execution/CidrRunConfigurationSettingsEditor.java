// Stand-in for the C/C++ execution core's editor of a run configuration: a real Swing form with the target combo, the
// subclass's extra controls and the program parameters.
package com.jetbrains.cidr.execution;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBUI;
import com.jetbrains.cidr.ui.CidrProgramParametersPanel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public abstract class CidrRunConfigurationSettingsEditor<BC extends CidrBuildConfiguration,
  TARGET extends CidrBuildTarget<BC>,
  CONFIGURATION extends CidrRunConfiguration<BC, TARGET>,
  HELPER extends CidrBuildConfigurationHelper<BC, TARGET>> extends SettingsEditor<CONFIGURATION> {
  protected final Project myProject;
  protected final HELPER myConfigHelper;
  protected JComboBox<TARGET> myTargetCombo;
  private CidrProgramParametersPanel myProgramParametersPanel;

  protected CidrRunConfigurationSettingsEditor(@NotNull Project project, @NotNull HELPER helper) {
    myProject = project;
    myConfigHelper = helper;
  }

  @Override
  protected @NotNull JComponent createEditor() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBag g = new GridBag().setDefaultInsets(JBUI.insets(2, 4, 2, 4)).setDefaultAnchor(GridBagConstraints.WEST);
    myTargetCombo = new JComboBox<>();
    resetTargets();
    myTargetCombo.addActionListener(e -> onTargetSelected(getSelectedTarget()));
    g.nextLine().next();
    panel.add(new JLabel("Target:"), g);
    panel.add(myTargetCombo, g.next().fillCellHorizontally().weightx(1.0));
    createAdditionalControls(panel, g);
    myProgramParametersPanel = createProgramParametersPanel();
    panel.add(myProgramParametersPanel, g.nextLine().next().coverLine().fillCellHorizontally().weightx(1.0));
    return panel;
  }

  protected void createAdditionalControls(@NotNull JPanel panel, @NotNull GridBag g) {}

  protected abstract @NotNull CidrProgramParametersPanel createProgramParametersPanel();

  protected void onTargetSelected(@Nullable TARGET target) {}

  @SuppressWarnings("unchecked")
  protected @Nullable TARGET getSelectedTarget() { return (TARGET)myTargetCombo.getSelectedItem(); }

  protected @Nullable BuildTargetData getSelectedBuildTargetData() {
    TARGET target = getSelectedTarget();
    return target == null ? null : new BuildTargetData(target.getProjectName(), target.getName());
  }

  /** Fills the combo with the helper's targets again, keeping the selected one when it is still there. */
  protected void resetTargets() {
    BuildTargetData selected = myTargetCombo.getSelectedItem() == null ? null : getSelectedBuildTargetData();
    myTargetCombo.removeAllItems();
    for (TARGET target : myConfigHelper.getTargets()) myTargetCombo.addItem(target);
    myTargetCombo.setSelectedItem(myConfigHelper.findTarget(selected));
  }

  @Override
  protected void resetEditorFrom(@NotNull CONFIGURATION configuration) {
    myTargetCombo.setSelectedItem(myConfigHelper.findTarget(configuration.getTargetData()));
    myProgramParametersPanel.reset(configuration);
  }

  @Override
  protected void applyEditorTo(@NotNull CONFIGURATION configuration) {
    configuration.setTargetData(getSelectedBuildTargetData());
    myProgramParametersPanel.applyTo(configuration);
  }
}
