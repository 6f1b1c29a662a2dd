package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a register or field value as text, in any format the value reads.
 */
public class SvdValueCellEditor extends DefaultCellEditor {
  public SvdValueCellEditor() { super(new JTextField()); }
}
