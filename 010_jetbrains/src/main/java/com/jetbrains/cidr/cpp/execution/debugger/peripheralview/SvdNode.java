package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a device description (SVD): a file, peripheral, register or field, with its children. Its id is the path of
 * names from the file down, so that saved states find it again.
 */
public abstract class SvdNode<T extends SvdNode<?>> {
  private final String name;
  private final String description;
  private final SvdNode<?> parent;
  protected final List<T> children = new ArrayList<>();

  protected SvdNode(@NotNull String name, @Nullable String description, @Nullable SvdNode<?> parent) {
    this.name = name;
    this.description = description == null ? "" : description.trim().replaceAll("\\s+", " ");
    this.parent = parent;
  }

  public @NotNull String getName() { return name; }

  public @NotNull String getDescription() { return description; }

  public @Nullable SvdNode<?> getParent() { return parent; }

  public @NotNull List<T> getChildren() { return children; }

  public @NotNull String getId() { return parent == null || parent instanceof SvdRoot ? name : parent.getId() + "/" + name; }

  /** The sign of the node's format (a value's), or '-' for nodes without one. */
  public char getFormatSign() { return '-'; }

  /** Sets the format whose sign is [sign]; nodes without a value have none. */
  public void setFormatFromSign(char sign) {}

  @Override
  public String toString() { return name; }
}
