/*
 * Static facade over the RemoteDeployment application service, which every method looks up afresh
 * on each call rather than caching. Callers register remote hosts by SSH config and get back an
 * id, then use that id to read or change the host's config, look up or create its path mapping for
 * a project, and move files up or down. Transfers return a Future from the service, and the helper
 * blocks on it. Some methods handle a missing service by returning null or false, doing nothing,
 * or throwing IOException; the others call it directly and so need it to be registered.
 */
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.remote.RemoteCredentials;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.util.AsyncProducer;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.PathMapper;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.system.OS;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers that delegate to the {@link RemoteDeployment} application service.
 */
@SuppressWarnings("rawtypes")
public final class RemoteDeploymentHelper {
    /**
     * Private so the class cannot be instantiated; all members are static.
     */
    private RemoteDeploymentHelper() {
    }

    /**
     * Lets callers check for the service before using the methods here that call it without a null
     * check.
     */
    public static boolean isRemoteDeploymentServiceAvailable() {
        return ApplicationManager.getApplication().getService(RemoteDeployment.class) != null;
    }

    public static <Comp extends JComponent> void addBrowseRemoteHostAction(@NotNull @NlsContexts.DialogTitle String title,
                                                                           @NotNull ComponentWithBrowseButton<Comp> pathField,
                                                                           @NotNull AsyncProducer<RemoteCredentials> producer) {
        // Same as the four-argument overload with no path consumer.
        addBrowseRemoteHostAction(title, pathField, producer, null);
    }

    /**
     * Add a "Browse Remote Host" button to the {@code pathField}.
     */
    public static <Comp extends JComponent> void addBrowseRemoteHostAction(@NotNull @NlsContexts.DialogTitle String title,
                                                                           @NotNull ComponentWithBrowseButton<Comp> pathField,
                                                                           @NotNull AsyncProducer<RemoteCredentials> producer,
                                                                           @Nullable Consumer<String> pathConsumer) {
        // Without the service, the field is left unchanged and no browse action is added.
        final RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        if (remoteDeployment == null) {
            return;
        }
        // The accessor must match the child component. A JComboBox child uses the string combo box
        // accessor, and any other child is treated as a text field, with both reading and writing
        // the whole text.
        TextComponentAccessor<? extends JComponent> accessor = TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT;
        if (pathField.getChildComponent() instanceof JComboBox) {
            accessor = TextComponentAccessor.STRING_COMBOBOX_WHOLE_TEXT;
        }
        remoteDeployment.addBrowseRemoteHostAction(title, pathField, pathField.getChildComponent(), accessor, producer, pathConsumer);
    }

    public static @NotNull ActionListener getBrowseRemoteActionListener(@NotNull JComponent component,
                                                                        @NotNull TextComponentAccessor accessor,
                                                                        @NotNull @NlsContexts.DialogTitle String title,
                                                                        @NotNull AsyncProducer<RemoteCredentials> sdkDataProducer,
                                                                        @Nullable Consumer<String> pathConsumer) {
        // No null check, so the service must be registered or this call fails.
        final RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        ActionListener browseRemoteActionListener =
            remoteDeployment.getBrowseRemoteActionListener(component, accessor, title, sdkDataProducer, pathConsumer);
        return browseRemoteActionListener;
    }

    public static boolean isDeploymentConfigAvailable(@NotNull String hostId) {
        RemoteDeployment service = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        // False both when the service is absent and when it reports no config for the id.
        return service != null && service.isDeploymentConfigAvailable(hostId);
    }

    public static @Nullable String addRemoteHost(@NotNull String hostName, @NotNull SshConfig sshConfig) {
        RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        if (remoteDeployment == null) {
            return null;
        }
        // A null id means the service could not add the host. It is logged with the config name
        // and passed on to the caller as null.
        String id = remoteDeployment.addRemoteHost(hostName, sshConfig);
        if (id == null) RemoteHostUtil.LOG.warn("Cannot add new remote host: " + sshConfig.getName());
        // The debug check skips building the message string when debug logging is off.
        if (RemoteHostUtil.LOG.isDebugEnabled()) RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: add remote host: " + id);
        return id;
    }

    public static void enableRsyncForConfigs(@NotNull List<String> hostIds) {
        RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        if (remoteDeployment == null) {
            // Unlike most other guards here, a missing service is logged as a warning before
            // returning.
            RemoteHostUtil.LOG.warn("Remote deployment service is not available");
            return;
        }
        remoteDeployment.enableRsyncForConfigs(hostIds);
    }

    public static @Nullable SshConfig getSshConfig(@NotNull String hostId) {
        RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        if (remoteDeployment == null) {
            return null;
        }
        SshConfig sshConfig = remoteDeployment.getSshConfig(hostId);
        // A missing config is logged but still returned as null.
        if (sshConfig == null) RemoteHostUtil.LOG.warn("Empty sshConfig for host: " + hostId);
        if (RemoteHostUtil.LOG.isDebugEnabled()) RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: get sshConfig of host: " + hostId);
        return sshConfig;
    }

    public static void updateRemoteHost(@NotNull String hostId, @NotNull String hostName, @NotNull SshConfig SshConfig) {
        // The service is required here, and a missing one fails the call.
        RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: update host data: " + hostId + " " + hostName);
        ApplicationManager.getApplication().getService(RemoteDeployment.class).updateRemoteHost(hostId, hostName, SshConfig);
    }

    public static void deleteRemoteHost(@NotNull String hostId) {
        if (RemoteHostUtil.LOG.isDebugEnabled()) RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: delete host: " + hostId);
        RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        if (remoteDeployment == null) {
            return;
        }
        // A failed delete is only logged and is not reported back to the caller.
        boolean deleteRemoteHost = remoteDeployment.deleteRemoteHost(hostId);
        if (!deleteRemoteHost) RemoteHostUtil.LOG.warn("Cannot delete host: " + hostId);
    }

    /**
     * Returns the stored path mapping of the host with remote roots prefixed by the host root path,
     * or {@code null} if there is none or none of it maps {@code projectDir}.
     */
    public static @Nullable PathMapper getPathMapper(@NotNull String hostId,
                                                     @NotNull Project project,
                                                     @Nullable String projectDir) {
        RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        // The service must be registered. The returned list is changed in place below when the
        // host has a root path.
        List<PathMappingSettings.PathMapping> pathMapping = remoteDeployment.getPathMapping(hostId, project);
        if (RemoteHostUtil.LOG.isDebugEnabled()) RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: get path-mapping by host: (" + hostId + ") " + pathMapping);
        // No stored mapping gives null, which makes getOrCreatePathMapper build and store a new
        // one.
        if (pathMapping.isEmpty()) return null;
        if (projectDir != null) {
            // When projectDir is given, at least one mapping's local root must equal it under
            // FileUtil.pathsEqual. Otherwise the stored mapping is treated as belonging to another
            // directory, and null is returned.
            if (!ContainerUtil.exists(pathMapping, it -> FileUtil.pathsEqual(it.getLocalRoot(), projectDir))) return null;
        }
        String rootPath = getRootPath(hostId);
        // A root of length 0 or 1, such as "" or "/", leaves remote roots unchanged. A longer root
        // is prefixed and the result normalized: root "/home/u" and remote root "proj" become
        // "/home/u/proj".
        if (rootPath.length() > 1) {
            for (PathMappingSettings.PathMapping m : pathMapping) {
                String path = rootPath + "/" + m.getRemoteRoot();
                path = FileUtil.toCanonicalPath(path, '/');
                m.setRemoteRoot(path);
            }
        }
        // The adjusted list is wrapped as a PathMapper and is not stored back in the service.
        return new PathMappingSettings(pathMapping);
    }

    public static @NotNull String getRootPath(@NotNull String hostId) {
        RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        // The service is required. Its result is returned as is, and the caller's use in
        // getPathMapper relies on it being non-null.
        String rootPath = remoteDeployment.getRootPath(hostId);
        return rootPath;
    }

    /**
     * Returns the existing path mapping of the host, or creates and stores a new one for {@code projectDir}.
     */
    @SuppressWarnings("deprecation")
    public static @NotNull PathMapper getOrCreatePathMapper(@Nullable String hostId,
                                                            @NotNull SshConfig sshConfig,
                                                            @Nullable Project project,
                                                            @Nullable File projectDir) {
        if (RemoteHostUtil.LOG.isDebugEnabled()) RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: create or get path-mapping for host: " + hostId);
        // A missing host id or project yields the shared empty mapper, and nothing is stored.
        if (hostId == null) return EmptyPathMapper.INSTANCE;
        if (project == null) return EmptyPathMapper.INSTANCE;
        // The directory is passed as a string so getPathMapper can check that an existing mapping
        // covers it.
        PathMapper pathMapper = getPathMapper(hostId, project, projectDir != null ? projectDir.toString() : null);
        if (pathMapper != null) return pathMapper;
        // Nothing exists and there is no directory to map, so an empty, unstored mapping is
        // returned.
        if (projectDir == null) return new PathMappingSettings();

        // Map the project to a new remote temp directory; fall back to /tmp/{projectDir name} on failure.
        RemoteCredentials credentials = sshConfig.copyToCredentials();
        String remotePath = null;
        // In unit test mode no remote command runs. A project at /work/app maps to /tmp/app.
        try {
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                remotePath = "/tmp/" + projectDir.getName();
            }
            else {
                // Creates a temp directory on the remote host, treated as Linux. With the registry
                // flag on, a subdirectory named after the project is appended and created: temp
                // dir T and project "app" give T/app.
                remotePath = RemoteUtil.mktemp(credentials, OS.Linux, true);
                if (Registry.is("clion.remote.deploy.to.project.dir")) {
                    remotePath += "/" + projectDir.getName();
                    RemoteUtil.mkdir(credentials, OS.Linux, remotePath);
                }
            }
        }
        catch (ExecutionException e) {
            // An ExecutionException from either mktemp or mkdir replaces any partial path with
            // /tmp/<project dir name> and logs a warning.
            remotePath = "/tmp/" + projectDir.getName();
            RemoteHostUtil.LOG.warn(e);
        }
        // Exactly one mapping, from the local project path to the chosen remote path.
        List<PathMappingSettings.PathMapping> pathMapping =
            Collections.singletonList(new PathMappingSettings.PathMapping(projectDir.getPath(), remotePath));
        if (RemoteHostUtil.LOG.isDebugEnabled()) RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: create path-mapping for host: (" + hostId + ") " + pathMapping);
        // Stored through the service so a later getPathMapper call for the same host and project
        // finds it. This line also requires the service to be registered.
        ApplicationManager.getApplication().getService(RemoteDeployment.class).setPathMapping(hostId, project, pathMapping);
        return new PathMappingSettings(pathMapping);
    }

    /**
     * Download file from the remote side.
     */
    public static void download(@NotNull String hostId,
                                @Nullable SshConfig sshConfig,
                                @NotNull Project project,
                                @NotNull String remotePath,
                                @NotNull String localPath) throws IOException {
        RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        if (remoteDeployment == null) {
            // Here a missing service is reported as IOException rather than returning quietly.
            throw new IOException("Remote deployment service is disabled");
        }
        if (RemoteHostUtil.LOG.isDebugEnabled()) RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: download: (" + hostId + ") " + remotePath + " -> " + localPath);
        // The service starts the transfer and returns a Future. The helper blocks until it ends.
        Future<?> future = remoteDeployment.download(hostId, sshConfig, project, remotePath, localPath);
        // Transfer failures are logged by waitForTransferOperation and not rethrown, so this
        // method returns normally after a failed download.
        waitForTransferOperation(future);
    }

    /**
     * Upload file on a remote side.
     */
    public static void upload(@NotNull String hostId,
                              @NotNull Project project,
                              @NotNull String localPath,
                              @NotNull String remotePath) throws IOException {
        RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        if (remoteDeployment == null) {
            throw new IOException("Remote deployment service is disabled");
        }
        if (RemoteHostUtil.LOG.isDebugEnabled()) RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: upload: (" + hostId + ") " + localPath + " -> " + remotePath);
        // As with download, the Future is waited on here and any failure is only logged.
        Future<?> future = remoteDeployment.upload(hostId, project, localPath, remotePath);
        waitForTransferOperation(future);
    }

    /**
     * Waits for a transfer to finish; cancellation is logged at debug level, other failures as warnings.
     */
    public static void waitForTransferOperation(@NotNull final Future<?> future) {
        try {
            // Blocks the calling thread with no timeout until the transfer completes, fails or is
            // cancelled.
            future.get();
        }
        catch (CancellationException | InterruptedException | java.util.concurrent.ExecutionException e) {
            // causedBy follows the cause chain, so an ExecutionException that wraps a
            // CancellationException is also treated as a cancellation and logged only at debug
            // level.
            if (ExceptionUtil.causedBy(e, CancellationException.class)) {
                if (RemoteHostUtil.LOG.isDebugEnabled()) RemoteHostUtil.LOG.debug("RemoteDeploymentHelper: Transfer operation was canceled");
            }
            else {
                // Failures and interrupts end up here and are logged as warnings. The caller sees
                // no exception either way.
                RemoteHostUtil.LOG.warn(e);
            }
        }
    }

    public static boolean isSyncNeeded(@NotNull String hostId, Project project, @NotNull String remotePath, @NotNull String localPath) {
        RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
        // False when the service is absent, so callers skip the transfer rather than fail.
        return remoteDeployment != null && remoteDeployment.isTransferNeeded(hostId, project, remotePath, localPath);
    }
}
