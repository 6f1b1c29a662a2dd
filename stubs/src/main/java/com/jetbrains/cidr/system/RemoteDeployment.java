// Stand-in for the face the remote deployment service (another program: hosts, path mappings, file transfer) shows to
// the C/C++ remote tools, which reach it as an application service. It stands in stubs/ with its stand-in
// implementation (com.intellij.remote.deployment.RemoteDeploymentImpl), which the host registers.
package com.jetbrains.cidr.system;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.remote.RemoteCredentials;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.util.AsyncProducer;
import com.intellij.util.PathMappingSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.Consumer;

@SuppressWarnings("rawtypes")
public interface RemoteDeployment {
  void addBrowseRemoteHostAction(@NotNull String title, @NotNull ComponentWithBrowseButton<?> pathField, @NotNull JComponent component,
                                 @NotNull TextComponentAccessor accessor, @NotNull AsyncProducer<RemoteCredentials> producer,
                                 @Nullable Consumer<String> pathConsumer);

  @NotNull ActionListener getBrowseRemoteActionListener(@NotNull JComponent component, @NotNull TextComponentAccessor accessor, @NotNull String title,
                                                        @NotNull AsyncProducer<RemoteCredentials> producer, @Nullable Consumer<String> pathConsumer);

  boolean isDeploymentConfigAvailable(@NotNull String hostId);

  /** Adds a host; its id, or null when it is refused. */
  @Nullable String addRemoteHost(@NotNull String hostName, @NotNull SshConfig sshConfig);

  void updateRemoteHost(@NotNull String hostId, @NotNull String hostName, @NotNull SshConfig sshConfig);

  boolean deleteRemoteHost(@NotNull String hostId);

  @Nullable SshConfig getSshConfig(@NotNull String hostId);

  void enableRsyncForConfigs(@NotNull List<String> hostIds);

  boolean isRsyncEnabled(@NotNull String hostId);

  /** The mappings of the host in the project; the list and its entries are the caller's to change. */
  @NotNull List<PathMappingSettings.PathMapping> getPathMapping(@NotNull String hostId, @NotNull Project project);

  void setPathMapping(@NotNull String hostId, @NotNull Project project, @NotNull List<PathMappingSettings.PathMapping> mappings);

  /** The folder of the host that remote roots of its mappings are relative to. */
  @NotNull String getRootPath(@NotNull String hostId);

  @NotNull Future<?> download(@NotNull String hostId, @Nullable SshConfig sshConfig, @NotNull Project project, @NotNull String remotePath,
                              @NotNull String localPath);

  @NotNull Future<?> upload(@NotNull String hostId, @NotNull Project project, @NotNull String localPath, @NotNull String remotePath);

  boolean isTransferNeeded(@NotNull String hostId, @Nullable Project project, @NotNull String remotePath, @NotNull String localPath);

  /** Waits until the project's files are uploaded to the host; false when that did not happen in time. */
  boolean waitForFilesSync(@NotNull Project project, @NotNull String hostId);
}
