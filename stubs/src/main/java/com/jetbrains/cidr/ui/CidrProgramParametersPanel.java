// Stand-in for the C/C++ execution core's panel of program arguments and working folder: real Swing fields.
package com.jetbrains.cidr.ui;

import com.jetbrains.cidr.execution.CidrRunConfiguration;
import org.jetbrains.annotations.NotNull;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridLayout;

public class CidrProgramParametersPanel extends JPanel {
  private final JTextField myProgramParameters = new JTextField();
  private final JTextField myWorkingDirectory = new JTextField();

  public CidrProgramParametersPanel() {
    super(new GridLayout(2, 2));
    add(new JLabel("Program arguments:"));
    add(myProgramParameters);
    add(new JLabel("Working directory:"));
    add(myWorkingDirectory);
  }

  public void reset(@NotNull CidrRunConfiguration<?, ?> configuration) {
    myProgramParameters.setText(configuration.getProgramParameters());
    myWorkingDirectory.setText(configuration.getWorkingDirectory());
  }

  public void applyTo(@NotNull CidrRunConfiguration<?, ?> configuration) {
    configuration.setProgramParameters(myProgramParameters.getText().isBlank() ? null : myProgramParameters.getText());
    configuration.setWorkingDirectory(myWorkingDirectory.getText().isBlank() ? null : myWorkingDirectory.getText());
  }
}
