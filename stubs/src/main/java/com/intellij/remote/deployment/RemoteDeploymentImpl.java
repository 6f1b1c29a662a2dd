// Stand-in for the remote deployment service (another program): remote hosts by id with their SSH configuration and
// root folder, path mappings per host and project, and file transfer. The remote host of the SSH stand-in is this
// machine (com.intellij.ssh.SshSession), so a transfer copies files here.
package com.intellij.remote.deployment;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.remote.RemoteCredentials;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.util.AsyncProducer;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.jetbrains.cidr.system.RemoteDeployment;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.stream.Stream;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RemoteDeploymentImpl implements RemoteDeployment {
  private record Host(String name, SshConfig sshConfig) {}

  private final Map<String, Host> myHosts = new ConcurrentHashMap<>();
  private final Set<String> myRsyncHosts = ConcurrentHashMap.newKeySet();
  private final Map<String, List<PathMapping>> myMappings = new ConcurrentHashMap<>();

  @Override
  public void addBrowseRemoteHostAction(@NotNull String title, @NotNull ComponentWithBrowseButton<?> pathField, @NotNull JComponent component,
                                        @NotNull TextComponentAccessor accessor, @NotNull AsyncProducer<RemoteCredentials> producer,
                                        @Nullable Consumer<String> pathConsumer) {
    pathField.addActionListener(getBrowseRemoteActionListener(component, accessor, title, producer, pathConsumer));
  }

  /** Asks for the credentials, then lets the user pick a path of the host and puts it into the component. */
  @Override
  public @NotNull ActionListener getBrowseRemoteActionListener(@NotNull JComponent component, @NotNull TextComponentAccessor accessor, @NotNull String title,
                                                               @NotNull AsyncProducer<RemoteCredentials> producer, @Nullable Consumer<String> pathConsumer) {
    return e -> producer.produce(credentials -> ApplicationManager.getApplication().invokeLater(() -> {
      JFileChooser chooser = new JFileChooser(accessor.getText(component));
      chooser.setDialogTitle(title + " (" + credentials.getHost() + ")");
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      if (chooser.showOpenDialog(component) != JFileChooser.APPROVE_OPTION) return;
      String path = chooser.getSelectedFile().getPath();
      accessor.setText(component, path);
      if (pathConsumer != null) pathConsumer.accept(path);
    }));
  }

  @Override
  public boolean isDeploymentConfigAvailable(@NotNull String hostId) { return myHosts.containsKey(hostId); }

  @Override
  public @Nullable String addRemoteHost(@NotNull String hostName, @NotNull SshConfig sshConfig) {
    String id = UUID.randomUUID().toString();
    myHosts.put(id, new Host(hostName, sshConfig));
    return id;
  }

  @Override
  public void updateRemoteHost(@NotNull String hostId, @NotNull String hostName, @NotNull SshConfig sshConfig) {
    myHosts.computeIfPresent(hostId, (id, host) -> new Host(hostName, sshConfig));
  }

  @Override
  public boolean deleteRemoteHost(@NotNull String hostId) {
    myRsyncHosts.remove(hostId);
    myMappings.keySet().removeIf(key -> key.startsWith(hostId + "|"));
    return myHosts.remove(hostId) != null;
  }

  @Override
  public @Nullable SshConfig getSshConfig(@NotNull String hostId) {
    Host host = myHosts.get(hostId);
    return host == null ? null : host.sshConfig();
  }

  @Override
  public void enableRsyncForConfigs(@NotNull List<String> hostIds) { myRsyncHosts.addAll(hostIds); }

  @Override
  public boolean isRsyncEnabled(@NotNull String hostId) { return myRsyncHosts.contains(hostId); }

  @Override
  public @NotNull List<PathMapping> getPathMapping(@NotNull String hostId, @NotNull Project project) {
    List<PathMapping> copy = new ArrayList<>();
    for (PathMapping m : myMappings.getOrDefault(key(hostId, project), List.of())) copy.add(new PathMapping(m.getLocalRoot(), m.getRemoteRoot()));
    return copy;
  }

  @Override
  public void setPathMapping(@NotNull String hostId, @NotNull Project project, @NotNull List<PathMapping> mappings) {
    myMappings.put(key(hostId, project), List.copyOf(mappings));
  }

  private static String key(String hostId, Project project) { return hostId + "|" + project.getLocationHash(); }

  /** The deployment root of every host of this stand-in is the file system root. */
  @Override
  public @NotNull String getRootPath(@NotNull String hostId) { return "/"; }

  @Override
  public @NotNull Future<?> download(@NotNull String hostId, @Nullable SshConfig sshConfig, @NotNull Project project, @NotNull String remotePath,
                                     @NotNull String localPath) {
    return transfer(hostId, remotePath, localPath);
  }

  @Override
  public @NotNull Future<?> upload(@NotNull String hostId, @NotNull Project project, @NotNull String localPath, @NotNull String remotePath) {
    return transfer(hostId, localPath, remotePath);
  }

  private Future<?> transfer(String hostId, String from, String to) {
    return ApplicationManager.getApplication().executeOnPooledThread(() -> {
      if (!myHosts.containsKey(hostId)) throw new IllegalArgumentException("No deployment host " + hostId);
      copy(Path.of(from), Path.of(to));
    });
  }

  private static void copy(Path from, Path to) {
    try (Stream<Path> walk = Files.walk(from)) {
      for (Path source : (Iterable<Path>)walk::iterator) {
        Path target = to.resolve(from.relativize(source).toString());
        if (Files.isDirectory(source)) Files.createDirectories(target);
        else {
          if (target.getParent() != null) Files.createDirectories(target.getParent());
          Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The local copy is missing, or older or of another size than the remote file. */
  @Override
  public boolean isTransferNeeded(@NotNull String hostId, @Nullable Project project, @NotNull String remotePath, @NotNull String localPath) {
    try {
      Path remote = Path.of(remotePath);
      Path local = Path.of(localPath);
      if (!Files.exists(local)) return true;
      if (Files.isDirectory(remote)) return true;
      return Files.getLastModifiedTime(remote).compareTo(Files.getLastModifiedTime(local)) > 0 || Files.size(remote) != Files.size(local);
    }
    catch (IOException e) {
      return true;
    }
  }

  /** This service uploads only when asked (upload), so nothing is ever pending. */
  @Override
  public boolean waitForFilesSync(@NotNull Project project, @NotNull String hostId) { return myHosts.containsKey(hostId); }
}
