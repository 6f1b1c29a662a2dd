/*
 * Shows a debug target's peripheral registers in a tree table and reads or writes them through
 * GDB. The table and its root come from the project's saved window state. loadFile parses an SVD
 * file into the root and marks all of it active. refresh reads every active readable register, and
 * writePending writes each WRITE_PENDING register and reads it back. Both run as commands posted
 * to the debug process, then notify the table on the Swing thread.
 */
package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.jetbrains.cidr.cpp.CLionExecutionBundle;
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetProcess;
import com.jetbrains.cidr.execution.debugger.backend.gdb.GDBDriver;
import com.jetbrains.cidr.execution.debugger.backend.gdb.GDBResponse;
import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The peripheral view of a debug target's session: the registers of the loaded SVD files with the values read from the
 * target, which can be loaded, refreshed and written.
 */
public final class SvdPanel extends JPanel {
  private final SvdTreeTable table;
  private final SvdWindowState.ProjectState state;
  private final DebugTargetProcess process;

  private SvdPanel(@NotNull Project project, @NotNull DebugTargetProcess process) {
    super(new BorderLayout());
    this.process = process;
    state = SvdWindowState.getInstance(project).getProjectState();
    table = SvdTreeTable.create(state);
    table.setRegisterCellEditor(new SvdValueCellEditor());
    table.restoreState();
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton load = new JButton(CLionExecutionBundle.message("svd.load.file"));
    load.addActionListener(e -> chooseFile());
    JButton refresh = new JButton(CLionExecutionBundle.message("svd.refresh"));
    refresh.addActionListener(e -> refresh());
    JButton write = new JButton(CLionExecutionBundle.message("svd.write.pending"));
    write.addActionListener(e -> writePending());
    toolbar.add(load);
    toolbar.add(refresh);
    toolbar.add(write);
    add(toolbar, BorderLayout.NORTH);
    add(new JBScrollPane(table), BorderLayout.CENTER);
    // Logs how many nodes are active once restoreState has run.
    PeripheralViewUsagesCollector.PERIPHERAL_VIEW_SHOWN.log(project, table.getRoot().getActiveNodes().size());
  }

  public @NotNull SvdTreeTable getTable() { return table; }

  /** Adds the peripheral view to the tab of [process]'s session. */
  public static void registerPeripheralTab(@NotNull DebugTargetProcess process, @NotNull RunnerLayoutUi ui) {
    ui.addContent("peripherals", CLionExecutionBundle.message("svd.peripherals.tab"), new SvdPanel(process.getSession().getProject(), process));
  }

  private void chooseFile() {
    JFileChooser chooser = new JFileChooser();
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) loadFile(chooser.getSelectedFile());
  }

  /** Loads an SVD file and shows all of it. */
  public void loadFile(@NotNull File file) {
    try (InputStream in = new FileInputStream(file)) {
      SvdFile svdFile = table.getRoot().addFile(in, file.getName(), file.getPath());
      // addFile leaves the new file hidden; activate marks it and every node under it as shown.
      table.getRoot().activate(svdFile);
      table.getRoot().getTreeTableModel().resetActiveCache();
      state.notifyTreeChange(table);
    }
    catch (IOException e) {
      // An unreadable file, or one without peripherals, is only logged, and the root is left
      // unchanged.
      Logger.getInstance(SvdPanel.class).warn("Cannot read " + file, e);
    }
  }

  /** Reads the shown registers from the target. */
  public void refresh() {
    // Collected on the calling thread before posting, so the driver works on a fixed list;
    // write-only and write-once registers are skipped.
    List<SvdRegister> registers = table.getRoot().getActiveNodes().stream()
      .filter(it -> it instanceof SvdRegister r && r.getAccess().isReadable()).map(it -> (SvdRegister)it).toList();
    process.postCommand(driver -> {
      // A failed read yields null, which also clears the fields' values.
      for (SvdRegister register : registers) register.updateValue(read((GDBDriver)driver, register));
      SwingUtilities.invokeLater(() -> table.getRoot().getTreeTableModel().notifyValuesChanged());
      // postCommand takes a Kotlin function, so the lambda returns Unit.
      return kotlin.Unit.INSTANCE;
    });
  }

  /** Writes the values set by the user to the target. */
  public void writePending() {
    List<SvdRegister> pending = table.getRoot().getActiveNodes().stream()
      .filter(it -> it instanceof SvdRegister r && r.getState() == SvdValue.State.WRITE_PENDING).map(it -> (SvdRegister)it).toList();
    process.postCommand(driver -> {
      for (SvdRegister register : pending) {
        // A thrown command counts as a failed write; the register is read back either way, and a
        // null value is written as 0.
        boolean success = true;
        try {
          ((GDBDriver)driver).executeCommand("-data-write-memory-bytes " + SvdRoot.addressToString(register.getAddress()) + " " +
                                             toHex(register.getValue() == null ? 0 : register.getValue(), register.getBitSize() / 8), 10);
        }
        catch (Exception e) {
          success = false;
        }
        // The event records whether the read-back value differs from the written one and whether
        // the command succeeded.
        Long before = register.getValue();
        register.updateValue(read((GDBDriver)driver, register));
        PeripheralViewUsagesCollector.PERIPHERAL_VIEW_VALUE_WRITTEN.log(process.getSession().getProject(), !java.util.Objects.equals(before, register.getValue()),
                                                                        success, PeripheralViewUsagesCollector.PeripheralViewWriteValueType.REGISTER);
      }
      SwingUtilities.invokeLater(() -> table.getRoot().getTreeTableModel().notifyValuesChanged());
      return kotlin.Unit.INSTANCE;
    });
  }

  private static Long read(GDBDriver driver, SvdRegister register) {
    try {
      // At least one byte, so registers under 8 bits still read a byte; a 32-bit register reads 4.
      int bytes = Math.max(register.getBitSize() / 8, 1);
      GDBResponse.ResultRecord result = driver.executeCommand("-data-read-memory-bytes " + SvdRoot.addressToString(register.getAddress()) + " " + bytes, 10);
      Object memory = result.getResultList().get("memory");
      // Any response other than a non-empty memory list whose first block has contents yields
      // null.
      if (!(memory instanceof List<?> blocks) || blocks.isEmpty() || !(blocks.get(0) instanceof GDBResponse.ResultList block)) return null;
      String contents = block.getString("contents");
      if (contents == null) return null;
      long value = 0;
      // Bytes arrive lowest address first, and looping from the last builds a little-endian value:
      // contents "78563412" gives 0x12345678.
      for (int i = contents.length() / 2 - 1; i >= 0; i--) value = (value << 8) | Long.parseLong(contents.substring(2 * i, 2 * i + 2), 16);
      return value;
    }
    catch (Exception e) {
      // Any failure, including a command error or bad hex, is read as no value.
      return null;
    }
  }

  private static String toHex(long value, int bytes) {
    StringBuilder hex = new StringBuilder();
    // Writes the lowest byte first to match the read: 0x12345678 with 4 bytes gives "78563412";
    // zero bytes still writes one.
    for (int i = 0; i < Math.max(bytes, 1); i++) hex.append(String.format("%02x", (value >>> (8 * i)) & 0xFF));
    return hex.toString();
  }
}
