// Stand-in for the XML element class of the host's JDOM fork (org.jdom with typed child lists): a name, attributes in
// order, child elements and text.
package org.jdom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element implements Cloneable {
  private String name;
  private final Map<String, String> attributes = new LinkedHashMap<>();
  private final List<Element> children = new ArrayList<>();
  private String text = "";
  private Element parent;

  public Element(@NotNull String name) { this.name = name; }

  public @NotNull String getName() { return name; }

  public @NotNull Element setName(@NotNull String name) {
    this.name = name;
    return this;
  }

  public @Nullable String getAttributeValue(@NotNull String attribute) { return attributes.get(attribute); }

  public @Nullable String getAttributeValue(@NotNull String attribute, @Nullable String defaultValue) {
    return attributes.getOrDefault(attribute, defaultValue);
  }

  public @NotNull Element setAttribute(@NotNull String attribute, @NotNull String value) {
    attributes.put(attribute, value);
    return this;
  }

  public boolean removeAttribute(@NotNull String attribute) { return attributes.remove(attribute) != null; }

  public @NotNull Map<String, String> getAttributeMap() { return attributes; }

  public @NotNull List<Element> getChildren() { return children; }

  /**
   * Gives an unmodifiable snapshot, unlike JDOM, whose returned list is live and changes the
   * element's content.
   */
  public @NotNull List<Element> getChildren(@NotNull String childName) {
    return children.stream().filter(it -> it.name.equals(childName)).toList();
  }

  public @Nullable Element getChild(@NotNull String childName) {
    return children.stream().filter(it -> it.name.equals(childName)).findFirst().orElse(null);
  }

  /**
   * Unlike JDOM, which throws when the child already has a parent, this stub silently moves the
   * child away from its old parent.
   */
  public @NotNull Element addContent(@NotNull Element child) {
    if (child.parent != null) child.parent.children.remove(child);
    children.add(child);
    child.parent = this;
    return this;
  }

  public boolean removeContent(@NotNull Element child) {
    child.parent = null;
    return children.remove(child);
  }

  public @NotNull Element removeContent() {
    children.forEach(it -> it.parent = null);
    children.clear();
    return this;
  }

  public @Nullable Element getParentElement() { return parent; }

  public @NotNull String getText() { return text; }

  public @NotNull String getTextTrim() { return text.trim(); }

  /**
   * Child elements stay, unlike JDOM, where setting the text removes all other content.
   */
  public @NotNull Element setText(@Nullable String text) {
    this.text = text == null ? "" : text;
    return this;
  }

  public boolean isEmpty() { return attributes.isEmpty() && children.isEmpty() && text.isEmpty(); }

  @Override
  public @NotNull Element clone() {
    Element copy = new Element(name);
    copy.attributes.putAll(attributes);
    copy.text = text;
    for (Element child : children) copy.addContent(child.clone());
    return copy;
  }

  @Override
  public String toString() { return "[Element: <" + name + "/>]"; }
}
