// Stand-in for the toolchain registry's combo box of toolchain names, refilled from the registry each time it opens.
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.ComboBox;
import org.jetbrains.annotations.Nullable;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CPPToolchainsComboBoxWithRenaming extends ComboBox<String> implements Disposable {
  public CPPToolchainsComboBoxWithRenaming() {
    fill();
    addPopupMenuListener(new PopupMenuListener() {
      @Override public void popupMenuWillBecomeVisible(PopupMenuEvent e) { fill(); }
      @Override public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
      @Override public void popupMenuCanceled(PopupMenuEvent e) {}
    });
  }

  private void fill() {
    Object selected = getSelectedItem();
    removeAllItems();
    for (CPPToolchains.Toolchain toolchain : CPPToolchains.getInstance().getToolchains()) addItem(toolchain.getName());
    setSelectedItem(selected);
  }

  public @Nullable CPPToolchains.Toolchain getToolchainByNameOrDefault(@Nullable String name) {
    return CPPToolchains.getInstance().getToolchainByNameOrDefault(name);
  }

  @Override
  public void dispose() {}
}
