/*
 * Parses CMSIS-SVD XML into file, peripheral, register and field nodes under one root, and keeps
 * the set of nodes to show. Gaps are filled from defaults: register size falls back to the device
 * size or 32. Access falls back from field to register, then device, then read-write. Nodes are
 * shown only once activate adds them and their descendants to activeNodes.
 */
package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import com.intellij.openapi.util.JDOMUtil;
import com.jetbrains.cidr.execution.debugger.memory.Address;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The loaded SVD files, and which of their nodes are shown (the active ones; fields of a shown register always are).
 */
public final class SvdRoot extends SvdNode<SvdFile> {
  /**
   * Insertion-ordered, so nodes come out in activation order, and a node activated twice is stored
   * once.
   */
  private final Set<SvdNode<?>> activeNodes = new LinkedHashSet<>();
  private final SvdTreeTableModel model = new SvdTreeTableModel(this);

  public SvdRoot() { super("root", null, null); }

  public @NotNull SvdTreeTableModel getTreeTableModel() { return model; }

  public @NotNull Set<SvdNode<?>> getActiveNodes() { return activeNodes; }

  public static @NotNull String addressToString(@NotNull Address address) {
    // Unsigned upper-case hex padded to 8 digits; address 4096 prints as "0x00001000", and wider
    // addresses print all their digits.
    return String.format(Locale.ROOT, "0x%08X", address.getUnsignedLongValue());
  }

  /** Reads a CMSIS-SVD device description and adds it as a file node (not yet shown: see activate). */
  public @NotNull SvdFile addFile(@NotNull InputStream stream, @NotNull String name, @NotNull String path) throws IOException {
    Element device = JDOMUtil.load(stream);
    SvdFile file = new SvdFile(name, path, this);
    int defaultSize = (int)number(device.getChild("size"), 32);
    SvdAccess defaultAccess = SvdAccess.parse(text(device.getChild("access")), SvdAccess.READ_WRITE);
    Element peripherals = device.getChild("peripherals");
    // Thrown before the file is added, so the root is left unchanged.
    if (peripherals == null) throw new IOException("No peripherals in " + path);
    for (Element p : peripherals.getChildren("peripheral")) {
      SvdPeripheral peripheral = new SvdPeripheral(text(p.getChild("name")), text(p.getChild("description")), file, number(p.getChild("baseAddress"), 0));
      file.getChildren().add(peripheral);
      Element registers = p.getChild("registers");
      if (registers == null) continue;
      for (Element r : registers.getChildren("register")) {
        SvdAccess registerAccess = SvdAccess.parse(text(r.getChild("access")), defaultAccess);
        SvdRegister register = new SvdRegister(text(r.getChild("name")), text(r.getChild("description")), peripheral,
                                               number(r.getChild("addressOffset"), 0), (int)number(r.getChild("size"), defaultSize), registerAccess);
        peripheral.getChildren().add(register);
        Element fields = r.getChild("fields");
        if (fields == null) continue;
        for (Element f : fields.getChildren("field")) register.getChildren().add(field(f, register, registerAccess));
      }
    }
    // The file joins the root only after it has parsed completely, and the model is told
    // afterwards.
    children.add(file);
    model.notifyTreeUpdated();
    return file;
  }

  private static SvdField field(Element f, SvdRegister register, SvdAccess registerAccess) {
    int offset;
    int width;
    String range = text(f.getChild("bitRange"));
    // Bit position is tried as bitOffset/bitWidth, then lsb/msb, then bitRange "[msb:lsb]", where
    // "[7:4]" gives offset 4, width 4; with none of these the field is bit 0, width 1.
    if (f.getChild("bitOffset") != null) {
      offset = (int)number(f.getChild("bitOffset"), 0);
      width = (int)number(f.getChild("bitWidth"), 1);
    }
    else if (f.getChild("lsb") != null) {
      offset = (int)number(f.getChild("lsb"), 0);
      // A missing msb makes a one-bit field at lsb.
      width = (int)number(f.getChild("msb"), offset) - offset + 1;
    }
    else if (!range.isEmpty()) {
      String[] bits = range.replace("[", "").replace("]", "").split(":");
      int msb = Integer.parseInt(bits[0].trim());
      offset = Integer.parseInt(bits[1].trim());
      width = msb - offset + 1;
    }
    else {
      offset = 0;
      width = 1;
    }
    SvdField field = new SvdField(text(f.getChild("name")), text(f.getChild("description")), register, offset, width,
                                  SvdAccess.parse(text(f.getChild("access")), registerAccess));
    for (Element values : f.getChildren("enumeratedValues")) {
      for (Element value : values.getChildren("enumeratedValue")) {
        // Values are keyed by parsed number; entries without a value element are skipped, and a
        // repeated number keeps the later name.
        if (value.getChild("value") != null) field.getEnumeratedValues().put(number(value.getChild("value"), 0), text(value.getChild("name")));
      }
    }
    return field;
  }

  /** Shows [node] and everything under it. */
  public void activate(@NotNull SvdNode<?> node) {
    activeNodes.add(node);
    for (SvdNode<?> child : node.getChildren()) activate(child);
  }

  private static @NotNull String text(@Nullable Element element) { return element == null ? "" : element.getTextTrim(); }

  /** An SVD number: decimal, 0x hexadecimal, or # binary. */
  static long number(@Nullable Element element, long defaultValue) {
    String t = text(element).toLowerCase(Locale.ROOT);
    if (t.isEmpty()) return defaultValue;
    try {
      // Lowercasing first also accepts 0X, and unsigned parsing turns 0xFFFFFFFFFFFFFFFF into -1
      // instead of failing.
      if (t.startsWith("0x")) return Long.parseUnsignedLong(t.substring(2), 16);
      // x marks don't-care bits, read as 0, so "#1x1" gives 5.
      if (t.startsWith("#")) return Long.parseUnsignedLong(t.substring(1).replace('x', '0'), 2);
      return Long.parseLong(t);
    }
    catch (NumberFormatException e) {
      // Unparsable text falls back to the default, like missing text.
      return defaultValue;
    }
  }
}
