// Stand-in for the toolchain registry's helpers of the toolchain settings UI.
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.ui.SimpleTextAttributes;
import com.intellij.openapi.observable.properties.ObservableMutableProperty;
import com.intellij.ui.dsl.builder.Cell;
import com.intellij.ui.dsl.builder.ObservableBindingsKt;
import com.intellij.ui.dsl.builder.Row;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Objects;

public final class CPPToolchainsUIUtils {
  private CPPToolchainsUIUtils() {}

  public static @NotNull SimpleTextAttributes smallerTextAttributes(@NotNull SimpleTextAttributes attributes) {
    return new SimpleTextAttributes(attributes.getStyle() | SimpleTextAttributes.STYLE_SMALLER, attributes.getFgColor());
  }

  public static @NotNull String getNotFoundMessage(boolean bundled, boolean fromToolSet) {
    if (bundled) return "Bundled tool not found";
    return fromToolSet ? "Not found in the tool set" : "Not found";
  }

  /** Whether the CMake is the one in the tool set's `bin` folder. */
  public static boolean isToolSetCMake(@NotNull CPPToolSet toolSet, @Nullable File cmake) { return isInToolSet(toolSet, cmake, "cmake"); }

  /** Whether the GDB is the one in the tool set's `bin` folder. */
  public static boolean isToolSetGdb(@NotNull CPPToolSet toolSet, @Nullable File gdb) { return isInToolSet(toolSet, gdb, "gdb"); }

  private static boolean isInToolSet(CPPToolSet toolSet, @Nullable File tool, String name) {
    String home = toolSet.getHome();
    if (tool == null || home == null || home.isEmpty()) return false;
    File expected = new File(new File(home, "bin"), name);
    return Objects.equals(expected.getAbsoluteFile().toPath().normalize(), tool.getAbsoluteFile().toPath().normalize());
  }

  /** The toolchain combo as a cell of [row], its selected name bound to [property] (null: the default toolchain). */
  public static @NotNull Cell<CPPToolchainsComboBoxWithRenaming> toolchainComboBox(@NotNull Row row,
                                                                                  @NotNull ObservableMutableProperty<String> property,
                                                                                  @NotNull CPPToolchainsComboBoxWithRenaming combo) {
    return ObservableBindingsKt.bindItem(row.cell(combo), property);
  }
}
