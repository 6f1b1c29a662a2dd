// Stand-in for the host's plug-ins settings page: lists the plug-ins the stand-in host loaded (their descriptors).
package com.intellij.ide.plugins;

import com.intellij.openapi.options.Configurable;
import org.jetbrains.annotations.NotNull;

import javax.swing.*;
import javax.xml.parsers.DocumentBuilderFactory;
import java.net.URL;
import java.util.Collections;

public class PluginManagerConfigurable implements Configurable {
  private JComponent component;

  @Override
  public @NotNull String getDisplayName() { return "Plugins"; }

  @Override
  public @NotNull JComponent createComponent() {
    DefaultListModel<String> names = new DefaultListModel<>();
    try {
      for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/plugin.xml"))) {
        try (var stream = url.openStream()) {
          var root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
          var name = root.getElementsByTagName("name");
          var id = root.getElementsByTagName("id");
          names.addElement(name.getLength() > 0 ? name.item(0).getTextContent() : id.getLength() > 0 ? id.item(0).getTextContent() : url.toString());
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read the plug-in descriptors", e);
    }
    component = new JScrollPane(new JList<>(names));
    return component;
  }

  /**
   * Nothing on this page can be changed, so there is never anything to apply, unlike the host's
   * page, where plug-ins are enabled, disabled and installed.
   */
  @Override
  public boolean isModified() { return false; }

  @Override
  public void apply() {}

  @Override
  public void disposeUIResources() { component = null; }
}
