// Stand-in for the host's run manager of a project: the run configurations stored in the project's
// .idea/runConfigurations/*.xml (<configuration name=".." type="<type id>">, alone or in a <component>, read by the
// registered configuration type), and the selected one (the first, or the one marked selected="true"); listeners hear of
// each one added or removed.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMUtil;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

public class RunManager {
  private final Project project;
  private final List<RunnerAndConfigurationSettings> settings = new CopyOnWriteArrayList<>();
  private RunnerAndConfigurationSettings selected;

  public RunManager(@NotNull Project project) {
    this.project = project;
    load();
  }

  public static @NotNull RunManager getInstance(@NotNull Project project) { return project.getService(RunManager.class); }

  public static @Nullable RunManager getInstanceIfCreated(@NotNull Project project) { return project.getServiceIfCreated(RunManager.class); }

  private void load() {
    // Only .idea/runConfigurations is read in this stub; the real run manager also loads the
    // configurations kept in the workspace file.
    if (project.getBasePath() == null) return;
    Path folder = Path.of(project.getBasePath(), ".idea", "runConfigurations");
    if (!Files.isDirectory(folder)) return;
    try (Stream<Path> files = Files.list(folder)) {
      for (Path file : files.filter(it -> it.toString().endsWith(".xml")).sorted().toList()) {
        Element root = JDOMUtil.load(file);
        List<Element> configurations = root.getName().equals("configuration") ? List.of(root) : new ArrayList<>(root.getChildren("configuration"));
        for (Element element : configurations) read(element);
      }
    }
    catch (IOException e) {
      Logger.getInstance(RunManager.class).warn("Cannot read run configurations of " + project, e);
    }
  }

  private void read(Element element) {
    ConfigurationType type = ConfigurationTypeUtil.findConfigurationType(String.valueOf(element.getAttributeValue("type")));
    if (type == null || type.getConfigurationFactories().length == 0) {
      Logger.getInstance(RunManager.class).warn("No configuration type " + element.getAttributeValue("type"));
      return;
    }
    // This stub always takes the type's first factory, where the real run manager picks the
    // factory named by the configuration's factoryName attribute.
    ConfigurationFactory factory = type.getConfigurationFactories()[0];
    RunConfiguration configuration = factory.createTemplateConfiguration(project);
    configuration.setName(element.getAttributeValue("name", type.getDisplayName()));
    configuration.readExternal(element);
    RunnerAndConfigurationSettings added = addConfiguration(configuration);
    if ("true".equals(element.getAttributeValue("selected")) || selected == null) selected = added;
  }

  public @NotNull RunnerAndConfigurationSettings addConfiguration(@NotNull RunConfiguration configuration) {
    RunnerAndConfigurationSettings added = () -> configuration;
    settings.add(added);
    project.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationAdded(added);
    return added;
  }

  public void removeConfiguration(@NotNull RunnerAndConfigurationSettings removed) {
    if (!settings.remove(removed)) return;
    if (selected == removed) selected = null;
    project.getMessageBus().syncPublisher(RunManagerListener.TOPIC).runConfigurationRemoved(removed);
  }

  public @NotNull List<RunnerAndConfigurationSettings> getAllSettings() { return List.copyOf(settings); }

  public @NotNull List<RunConfiguration> getAllConfigurationsList() { return settings.stream().map(RunnerAndConfigurationSettings::getConfiguration).toList(); }

  public @NotNull List<RunConfiguration> getConfigurationsList(@NotNull ConfigurationType type) {
    return getAllConfigurationsList().stream().filter(it -> it.getType().getId().equals(type.getId())).toList();
  }

  public @Nullable RunnerAndConfigurationSettings getSelectedConfiguration() { return selected; }

  /**
   * Setting the selection tells no listener in this stub, unlike the real run manager, which
   * announces the newly selected configuration.
   */
  public void setSelectedConfiguration(@Nullable RunnerAndConfigurationSettings value) { selected = value; }
}
