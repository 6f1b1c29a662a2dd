// Stand-in for the host's XML reading and writing of elements (org.jdom.Element), with the JDK's XML parser.
package com.intellij.openapi.util;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class JDOMUtil {
  private JDOMUtil() {}

  public static @NotNull Element load(@NotNull Path file) throws IOException {
    try (InputStream in = Files.newInputStream(file)) {
      return load(in);
    }
  }

  public static @NotNull Element load(@NotNull InputStream in) throws IOException {
    try {
      return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
    }
    catch (Exception e) {
      throw new IOException(e);
    }
  }

  private static Element convert(org.w3c.dom.Element dom) {
    Element element = new Element(dom.getTagName());
    for (int i = 0; i < dom.getAttributes().getLength(); i++) {
      Node attribute = dom.getAttributes().item(i);
      element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
    }
    StringBuilder text = new StringBuilder();
    NodeList children = dom.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (child instanceof org.w3c.dom.Element childElement) element.addContent(convert(childElement));
      else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) text.append(child.getNodeValue());
    }
    // Text beside child elements is dropped here, unlike JDOM, which keeps such mixed content.
    if (element.getChildren().isEmpty()) element.setText(text.toString());
    return element;
  }

  public static void write(@NotNull Element element, @NotNull Path file) throws IOException {
    Files.createDirectories(file.getParent());
    Files.writeString(file, writeElement(element));
  }

  public static @NotNull String writeElement(@NotNull Element element) {
    StringBuilder out = new StringBuilder();
    write(element, out, "");
    return out.toString();
  }

  private static void write(Element element, StringBuilder out, String indent) {
    out.append(indent).append('<').append(element.getName());
    for (Map.Entry<String, String> attribute : element.getAttributeMap().entrySet()) {
      out.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
    }
    if (element.getChildren().isEmpty() && element.getText().isEmpty()) {
      out.append(" />\n");
      return;
    }
    out.append('>');
    if (!element.getChildren().isEmpty()) {
      out.append('\n');
      for (Element child : element.getChildren()) write(child, out, indent + "  ");
      out.append(indent);
    }
    else out.append(escape(element.getText()));
    out.append("</").append(element.getName()).append(">\n");
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "&#10;");
  }

  public static boolean areElementsEqual(@NotNull Element a, @NotNull Element b) { return writeElement(a).equals(writeElement(b)); }
}
