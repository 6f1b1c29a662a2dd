// Stand-in for the host's collection of settings pages: the pages plugin.xml registers, in one group.
package com.intellij.ide.actions;

import com.intellij.idea.ComponentContainer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableEP;
import com.intellij.openapi.options.ConfigurableGroup;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class ShowSettingsUtilImpl {
  private ShowSettingsUtilImpl() {}

  /** The registered project pages (not for the default project when they say so) and, if asked, the application's. */
  public static @NotNull ConfigurableGroup @NotNull [] getConfigurableGroups(@NotNull Project project, boolean withIdeSettings) {
    // Pages are kept flat, in registration order, under one group, so parent and group placement,
    // which the host uses to build its settings tree, has no effect here.
    List<Configurable> pages = new ArrayList<>();
    for (ConfigurableEP ep : ExtensionPointName.<ConfigurableEP>create("com.intellij.projectConfigurable").getExtensionList()) {
      if (!(ep.nonDefaultProject && project.isDefault())) addPage(pages, ep, (ComponentContainer)project);
    }
    if (withIdeSettings) {
      for (ConfigurableEP ep : ExtensionPointName.<ConfigurableEP>create("com.intellij.applicationConfigurable").getExtensionList()) {
        addPage(pages, ep, ApplicationManager.getApplication());
      }
    }
    Configurable[] configurables = pages.toArray(new Configurable[0]);
    return new ConfigurableGroup[]{new ConfigurableGroup() {
      @Override public @NotNull String getDisplayName() { return "Settings"; }

      @Override public @NotNull Configurable @NotNull [] getConfigurables() { return configurables; }
    }};
  }

  private static void addPage(List<Configurable> pages, ConfigurableEP ep, ComponentContainer container) {
    try {
      if (ep.instanceClass != null) {
        pages.add((Configurable)container.instantiate(Class.forName(ep.instanceClass)));
      }
      else if (ep.providerClass != null) {
        ConfigurableProvider provider = (ConfigurableProvider)container.instantiate(Class.forName(ep.providerClass));
        if (provider.canCreateConfigurable()) pages.add(provider.createConfigurable());
      }
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException("Settings page " + ep.id + ": " + e, e);
    }
  }
}
