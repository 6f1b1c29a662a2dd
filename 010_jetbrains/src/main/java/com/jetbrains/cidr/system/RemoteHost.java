/*
 * Represents a machine reached over SSH: it opens an SSH-backed NIO file system, runs commands,
 * signals and process listings remotely, and translates paths between local and remote form.
 * Caller paths go through myPathMapper.convertToRemote before reaching myFS. Bringing remote files
 * to the local side goes through syncToLocal. It first checks whether a sync is needed, follows
 * one symlink level, then chooses rsync, a tar archive or a plain download. The temp directory,
 * tar availability and pigz availability are probed lazily on first use and then cached.
 * installDependencies uploads bundled GDB pretty printers when they are missing and adds a mapping
 * for them.
 */
package com.jetbrains.cidr.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.BaseProcessHandler;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.ssh.SshException;
import com.intellij.ssh.attach.SshAttachHost;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ssh.nio.UnixSshFileSysProvider;
import com.intellij.ssh.ui.unified.SshUiData;
import com.intellij.util.PathMapper;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.intellij.util.concurrency.SynchronizedClearableLazy;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.PathKt;
import com.jetbrains.cidr.NamedPipe;
import com.jetbrains.cidr.cpp.ToolchainsBundle;
import com.jetbrains.cidr.execution.debugger.CidrDebuggerPathManager;
import com.jetbrains.cidr.system.downloading.Downloader;
import com.jetbrains.cidr.toolchains.CidrToolsUtil;
import com.jetbrains.cidr.toolchains.OSType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class RemoteHost implements MappedHost, HostMachine {
  /**
   * Either the id passed to the constructor or, when that is null, the credentials string; used
   * for deployment lookups and the pretty-printer directory.
   */
  @NotNull private final String myId;
  /**
   * Null only for instances built with the test constructor; the four-argument syncToLocal asserts
   * it is non-null, so downloads need the SshConfig constructor.
   */
  @Nullable private final SshConfig mySshConfig;
  @NotNull private final OSType myOSType;
  @NotNull private final RemoteCredentials myCredentials;
  @NotNull private final PathMapper myPathMapper;
  /**
   * SSH file system opened on the root URI; getPath creates every Path here, so Files operations
   * on those paths run on the remote host.
   */
  @NotNull private final FileSystem myFS;
  @NotNull private final RemoteFSCache myRemoteFSCache;
  @Nullable private final Project myProject;
  /**
   * Filled on the first getTempDirectory call and reused afterwards.
   */
  private Path myTempDirectory = null;
  /**
   * Null means tar has not been probed yet; after the first probe it holds the result.
   */
  private Boolean myIsTarAvailable = null;
  /**
   * Checked on the remote host only the first time getValue is called; it is used only when
   * building tar archives.
   */
  private final SynchronizedClearableLazy<Boolean> myIsPigzAvailable = new SynchronizedClearableLazy<>(() -> RemoteUtil.isPigzInstalled(getCredentials()));

  /**
   * Credentials come from the current SSH UI data for this config, so edits made in settings are
   * picked up.
   */
  public RemoteHost(@Nullable String id, @NotNull SshConfig sshConfig, @NotNull OSType osType, @NotNull PathMapper pathMapper, @Nullable Project project) {
    this(id, sshConfig, getCredentials(sshConfig), osType, pathMapper, project);
  }

  @TestOnly
  public RemoteHost(@Nullable String id, @NotNull RemoteCredentials credentials, @NotNull OSType osType, @NotNull PathMapper pathMapper, @Nullable Project project) {
    this(id, null, credentials, osType, pathMapper, project);
  }

  @NotNull
  RemoteCredentials getCredentials() {
    //noinspection ConstantConditions
    return myCredentials;
  }

  @NotNull
  private static RemoteCredentials getCredentials(@NotNull SshConfig sshConfig) {
    // Looks up the live UI data by the config's id; when nothing is found, an SshUiData built
    // straight from the config serves as the credentials.
    SshUiData data = SshConfigManager.getInstance(null).findCurrentDataById(sshConfig.getId());
    return data == null ? new SshUiData(sshConfig) : data.copyToCredentials();
  }

  private RemoteHost(@Nullable String id, @Nullable SshConfig sshConfig, @NotNull RemoteCredentials credentials, @NotNull OSType osType, @NotNull PathMapper pathMapper, @Nullable Project project) {
    // A null id falls back to the credentials string, so two hosts without ids but with equal
    // credentials get the same id.
    myId = id != null ? id : RemoteCredentialsHolder.getCredentialsString(credentials);
    myOSType = osType;
    mySshConfig = sshConfig;
    myCredentials = credentials;

    try {
      URI uri = new URI("ssh:///");
      // An IOException or URISyntaxException is rethrown unchecked, so construction fails if the
      // file system cannot be opened.
      myFS = new UnixSshFileSysProvider(credentials).newFileSystem(uri, Collections.emptyMap());
    }
    catch (URISyntaxException | IOException e) {
      throw new IllegalArgumentException(e);
    }

    // Colons are replaced so the name is usable as a directory name, e.g. host "fe80::1" with port
    // 22 gives "fe80--1_22".
    String host = credentials.getHost().replace(":", "-") + "_" + credentials.getPort();
    String hostId = id != null ? id : host;

    // Cache layout is <system path>/.remote/<host>/<hostId>; with a null id both segments are the
    // same host string.
    File cacheDir = Paths.get(PathManager.getSystemPath(), ".remote", host, hostId).toFile();

    // The cache gets the caller's raw mapper, and myPathMapper then wraps that mapper with a
    // lookup into this cache. RemoteDownloader is an inner class, so the cache downloads through
    // this host's syncToLocal.
    myRemoteFSCache = new RemoteFSCache(cacheDir, pathMapper, new RemoteDownloader(), this);
    myPathMapper = new PathMapperWithRemoteFSCacheLookup(pathMapper, myRemoteFSCache);
    myProject = project;
  }

  @Override
  public boolean isRemote() {
    return true;
  }

  @Override
  public boolean hasRemoteFS() {
    return true;
  }

  @NotNull
  public OSType getOSType() {
    return myOSType;
  }

  @Override
  @NotNull
  public CidrProcessBuilder createProcessBuilder() {
    return RemoteUtil.createRemoteProcess(myCredentials, myPathMapper);
  }

  public void destroyProcess(@NotNull BaseProcessHandler process) {
    // The handler is destroyed first. The remote process is then force-killed by matching its full
    // command line with pkill -f. Any other process whose command line matches that pattern is
    // killed too.
    process.destroyProcess();

    String cmdLine = process.getCommandLine();
    GeneralCommandLine command = new GeneralCommandLine("pkill", "-9", "-f", cmdLine);
    try {
      runProcess(command, 0);
    }
    catch (ExecutionException e) {
      // A failed pkill is only logged, so destroyProcess never throws ExecutionException.
      RemoteHostUtil.LOG.warn("Cannot destroy remote process: " + cmdLine, e);
    }
  }

  @Override
  public void killProcessTree(@NotNull BaseProcessHandler process) {
    if (RemoteHostUtil.LOG.isDebugEnabled()) {
      RemoteHostUtil.LOG.debug("RemoteHost: kill process tree: " + process.getCommandLine());
    }

    RemoteUtil.killProcessTree(process);
  }

  @Override
  @NotNull
  public List<ProcessInfo> getProcessList() throws ExecutionException {
    return new SshAttachHost(myCredentials).getProcessList();
  }

  @Override
  public int sendSignal(int pid, @NotNull String signalName) {
    if (RemoteHostUtil.LOG.isDebugEnabled()) {
      RemoteHostUtil.LOG.debug("RemoteHost: send signal: " + signalName + " to pid: " + pid);
    }

    // Passing this host makes CidrToolsUtil send the signal on the remote machine.
    return CidrToolsUtil.sendUnixSignal(
      this, pid, signalName);
  }

  @Override
  @NotNull
  public Path getPath(@NotNull String first, @NotNull String @NotNull ... more) {
    // Every segment is mapped to its remote form separately, and the results are then joined by
    // the SSH file system.
    String[] args = new String[more.length];
    for (int i = 0; i < more.length; i++) {
      args[i] = myPathMapper.convertToRemote(more[i]);
    }
    return myFS.getPath(myPathMapper.convertToRemote(first), args);
  }

  @Override
  public @NotNull String @NotNull [] toCanonicalPath(@NotNull List<@NonNls String> paths, boolean resolveSymlink) {
    // Delegates to the cache, which canonicalizes the paths and resolves their symlinks.
    return myRemoteFSCache.toCanonicalPathAndResolveSymlink(paths);
  }

  @Override
  @NotNull
  public PathMapper getPathMapper() {
    return myPathMapper;
  }

  @Override
  @NotNull
  public Path getTempDirectory() {
    // The parent of a generated temp file name is used as the temp directory; on any exception the
    // code falls back to /tmp/ on the remote host.
    if (myTempDirectory == null) {
      try {
        String fileName = CidrToolsUtil.generateTempFileName(this);
        myTempDirectory = getPath(fileName).getParent();
      }
      catch (Exception e) {
        RemoteHostUtil.LOG.warn("Cannot get temp file name", e);
        myTempDirectory = getPath("/tmp/");
      }
    }
    return myTempDirectory;
  }

  @Override
  @NotNull
  public Path createTempDirectory(@NotNull String prefix, @Nullable String suffix) throws IOException {
    // A null suffix becomes empty. Files.createTempDirectory adds its random part after this
    // combined prefix, so ("gdb", "_x") gives a name starting "gdb_x".
    String tmpPrefix = prefix + StringUtil.notNullize(suffix);
    return Files.createTempDirectory(getTempDirectory(), tmpPrefix);
  }

  @NotNull
  public NamedPipe openNamedPipe() throws ExecutionException {
    return new SshRemoteUnixPipe(this);
  }

  @Override
  @NotNull
  public String getHostId() {
    return myId;
  }

  @Override
  @NotNull
  public File resolvePath(@NotNull Path remoteFile) throws IOException {
    String remotePath = remoteFile.toString();
    // Maps the remote path to its local counterpart and then syncs it, so the returned File sits
    // at the mapped local location.
    String localPath = myPathMapper.convertToLocal(remotePath);
    return syncToLocal(remotePath, localPath, false);
  }

  @Override
  @NotNull
  public File resolvePath(@NotNull File localFile) throws IOException {
    String localPath = localFile.getPath();
    // Same as the remote-path overload but in the other direction: the local path is mapped to
    // remote before syncing.
    String remotePath = myPathMapper.convertToRemote(localPath);
    return syncToLocal(remotePath, localPath, false);
  }

  @Override
  @NotNull
  public List<String> resolveAndCache(@NotNull List<String> remotePaths) {
    return myRemoteFSCache.resolveAndCache(remotePaths);
  }

  @Override
  public void invalidateCache() {
    myRemoteFSCache.invalidateCache();
  }

  @Override
  public void markCacheInvalid() {
    myRemoteFSCache.markInvalidated();
  }

  @NotNull
  public List<Path> findFilesWithExtension(@NotNull Path rootPath, Boolean recursive, String... extensions) throws ExecutionException {
    // Files.exists runs over SSH; a missing root returns an empty list instead of running find.
    if (!Files.exists(rootPath)) {
      return Collections.emptyList();
    }
    return doFindFilesWithExtension(rootPath, recursive, extensions);
  }

  @RequiresBackgroundThread
  public void waitForFilesSync() {
    ThreadingAssertions.assertBackgroundThread();
    RemoteDeployment remoteDeployment = ApplicationManager.getApplication().getService(RemoteDeployment.class);
    // Without the deployment service or a project there is nothing to wait for, so the method
    // returns at once.
    if (remoteDeployment == null || myProject == null) {
      return;
    }
    boolean res = remoteDeployment.waitForFilesSync(myProject, getHostId());
    // A false result is only logged; the cause is reported as cancellation when the global
    // indicator is cancelled, otherwise as a timeout.
    if (!res) {
      ProgressIndicator indicator = ProgressIndicatorProvider.getGlobalProgressIndicator();
      if (indicator != null && indicator.isCanceled()) {
        RemoteHostUtil.LOG.warn("Sync cancelled");
      }
      else {
        RemoteHostUtil.LOG.warn("Maximum sync timeout exceeded");
      }
    }
  }

  private List<Path> doFindFilesWithExtension(@NotNull Path rootPath, boolean recursive, @NotNull String @NotNull ... extensions) throws ExecutionException {
    // For extensions ".h" and ".cpp" this builds: find root -type f -name *.h -or -type f -name
    // *.cpp. With no extensions no filter is added, and find lists every entry, directories
    // included.
    GeneralCommandLine commandLine = new GeneralCommandLine("find", rootPath.toString());

    boolean first = true;
    for (String extension : extensions) {
      if (first) {
        first = false;
      } else {
        commandLine.addParameter("-or");
      }
      commandLine.addParameter("-type");
      commandLine.addParameter("f");
      commandLine.addParameter("-name");
      commandLine.addParameter("*" + extension);
    }

    commandLine.setWorkDirectory(rootPath.toString());

    ProcessOutput output = runProcess(commandLine, 60000);
    // A failed or unsuccessful find becomes an ExecutionException; partial output is discarded.
    if (!CidrToolsUtil.checkSuccess(commandLine, output, RemoteHostUtil.LOG)) {
      throw new ExecutionException(ToolchainsBundle.message("remote.exception.cannot.find.files.with.extensions"));
    }

    // Each output line becomes a Path through getPath, which applies the path mapper again.
    List<Path> files = ContainerUtil.mapNotNull(output.getStdoutLines(), this::getPath);
    // find always walks the whole tree; the non-recursive case filters afterwards, e.g. with root
    // /src it keeps /src/a.h and drops /src/x/b.h.
    return recursive ? files : ContainerUtil.filter(files, path -> rootPath.equals(path.getParent()));
  }

  @NotNull
  private File syncToLocal(@NotNull String remotePath, @NotNull String localPath, boolean downloadingToRoot) throws IOException {
    // When no sync is needed the local path is returned as is, without checking that it exists.
    if (!RemoteDeploymentHelper.isSyncNeeded(myId, myProject, remotePath, localPath)) {
      return new File(localPath);
    }

    // If remotePath is symlink to a directory on remote side we want to get access to it.
    BasicFileAttributes attributes = PathKt.basicAttributesIfExists(getPath(remotePath));
    // Only one level of symlink is resolved. Attributes stay null for a missing path, and that
    // case falls through to a single-file download.
    if (attributes != null && attributes.isSymbolicLink()) {
      String resolvedRemoteSymlink = RemoteHostUtil.resolveSymlink(this, remotePath);
      attributes = PathKt.basicAttributesIfExists(getPath(resolvedRemoteSymlink));
    }

    // Directories go to the directory strategies; everything else is downloaded as one file.
    if (attributes != null && attributes.isDirectory()) {
      return syncDirToLocal(myId, myProject, remotePath, localPath, downloadingToRoot);
    }
    return syncToLocal(myId, myProject, remotePath, localPath);
  }

  @NotNull
  private File syncDirToLocal(@NotNull String id, Project project, @NotNull String remotePath, @NotNull String localPath, boolean downloadingToRoot)
    throws IOException {
    // rsync is preferred; the tar archive is next and needs both tar on the remote host and the
    // registry flag; plain download comes last.
    if (CidrRSyncUtil.canUseRSync(id)) {
      return CidrRSyncUtil.rsyncDirToLocal(this, remotePath, localPath, downloadingToRoot);
    }
    else if (isTarAvailable() && Registry.is("clion.remote.compress.tar")) {
      return tarDirAndSyncToLocal(id, project, remotePath, localPath, downloadingToRoot);
    }
    else {
      // The plain download cannot place contents directly into a local root, so a subfolder named
      // after the remote path is appended instead.
      if (downloadingToRoot) {
        RemoteHostUtil.LOG.warn("fallback implementation does not support download to local root, please install tar or rsync on a remote host");
        localPath = FileUtil.join(localPath, RemoteUtil.suggestLocalPathName(remotePath));
      }
      return syncToLocal(id, project, remotePath, localPath);
    }
  }

  private boolean isTarAvailable() {
    if (myIsTarAvailable == null) {
      myIsTarAvailable = RemoteUtil.isTarInstalled(myCredentials);
    }
    return myIsTarAvailable;
  }

  @NotNull
  private File tarDirAndSyncToLocal(String id, Project project, @NotNull String remotePath, @NotNull String localPath, boolean downloadingToRoot) throws IOException {
    // Checked before any remote work, so a cancelled operation does not start creating an archive.
    ProgressManager.checkCanceled();

    File localDir = new File(localPath);
    String remoteTarFileName = null;
    File tarFile = null;
    try {
      // Only the local temp file name is needed here; the downloaded archive is written to this
      // path.
      String tempPath = FileUtil.createTempFile("clion_remote_archive", ".tar.gz", false).getPath();
      // The archive is built on the remote host and uses pigz when the cached probe found it.
      remoteTarFileName = TarUtil.tar(this, remotePath, RemoteUtil.isTextFilesSyncEnabled(), myIsPigzAvailable.getValue(), downloadingToRoot);
      tarFile = syncToLocal(id, project, remoteTarFileName, tempPath);
      TarUtil.decompress(tarFile, localDir);
    }
    finally {
      // Both archives are deleted even when download or decompression fails. The local one is
      // deleted only if the download returned, and the remote one only if tar succeeded.
      if (tarFile != null) {
        Files.delete(tarFile.toPath());
      }
      if (remoteTarFileName != null) {
        Files.delete(getPath(remoteTarFileName));
      }
    }
    return localDir;
  }

  @NotNull
  private File syncToLocal(String id, Project project, @NotNull String remotePath, @NotNull String localPath) {
    ProgressManager.checkCanceled();

    File localFile = new File(localPath);

    try {
      if (RemoteHostUtil.LOG.isDebugEnabled()) {
        RemoteHostUtil.LOG.debug("RemoteHost: download: " + remotePath + " -> " + localPath);
      }
      // Requires the SSH config, which instances from the test constructor do not have.
      assert mySshConfig != null;
      RemoteDeploymentHelper.download(id, mySshConfig, project, remotePath, localPath);
      // The download can return without error and still leave no file; this is only logged, and
      // the File is returned anyway.
      if (!localFile.exists()) {
        RemoteHostUtil.LOG.warn("cannot download file: remote (" + remotePath + ") -> local (" + localPath + ")");
      }
    }
    catch (IOException e) {
      // Download errors are logged and swallowed, so callers always get a File that may not exist.
      RemoteHostUtil.LOG.error("cannot download file: remote (" + remotePath + ") -> local (" + localPath + ")", e);
    }

    return localFile;
  }

  @NotNull
  public File getCacheDirectory() {
    return myRemoteFSCache.getCacheDirectory();
  }

  public void installDependencies() {
    installPrettyPrinters();
  }

  private void installPrettyPrinters() {
    // Remote layout is <temp dir>/<host id>/.clion.resources, with the printers under
    // pretty_printers/gdb.
    Path remoteTempDir = getTempDirectory()
      .resolve(getHostId())
      .resolve(".clion.resources");
    PathMapping pathMapping = new PathMapping(
      CidrDebuggerPathManager.getBundledGDBSTLPrettyPrinters().getAbsolutePath(),
      remoteTempDir.resolve("pretty_printers/gdb").toString()
    );
    String localPath = pathMapping.getLocalRoot();
    String remotePath = pathMapping.getRemoteRoot();
    try {
      // The upload is skipped when there is no project or when every bundled file already exists
      // remotely.
      if (myProject != null && !prettyPrinterFilesExist(pathMapping)) {
        RemoteDeploymentHelper.upload(getHostId(), myProject, localPath, remotePath);
      }
      // The mapping is added even when the upload was skipped, but not when the upload threw
      // IOException.
      addPathMapping(myPathMapper, pathMapping);
    }
    catch (IOException e) {
      RemoteHostUtil.LOG.warn("Uploading of `"+ localPath + "` was failed", e);
    }
  }

  private boolean prettyPrinterFilesExist(@NotNull PathMapping prettyPrinterMapping) {
    try {
      File localPrettyPrintersRoot = new File(prettyPrinterMapping.getLocalRoot());
      List<File> localPrettyPrinterFiles = FileUtil.fileTraverser(localPrettyPrintersRoot)
        .filter(File::isFile)
        .toList();
      List<String> remotePrettyPrinterPaths = ContainerUtil.map(
        localPrettyPrinterFiles,
        file -> prettyPrinterMapping.mapToRemote(file.getAbsolutePath())
      );
      // each path is single-quoted so that shell metacharacters in it stay literal
      String tests = remotePrettyPrinterPaths.stream()
        .map(it -> "test -e '" + it.replace("'", "'\\''") + "'")
        .collect(Collectors.joining(" && "));

      GeneralCommandLine command = new GeneralCommandLine("sh", "-c", tests);
      ProcessOutput output = RemoteUtil.runRemoteProcess(command, myCredentials, CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT);
      return output.getExitCode() == 0;
    } catch (ExecutionException e) {
      // A failed check counts as missing, so the caller attempts the upload.
      RemoteHostUtil.LOG.warn("Failed to check if file exists: " + prettyPrinterMapping.getRemoteRoot(), e);
      return false;
    }
  }

  private static void addPathMapping(@NotNull PathMapper oldMapper, @NotNull PathMapping pathMapping) {
    // Up to two wrapper layers are removed to reach the PathMappingSettings. Because that object
    // is shared, changing it also updates myPathMapper.
    PathMapper mapper = oldMapper;
    if (mapper instanceof PathMapperWithRemoteFSCacheLookup) mapper = ((PathMapperWithRemoteFSCacheLookup)mapper).getDelegateMapper();
    if (mapper instanceof PathMapperWrapper) mapper = ((PathMapperWrapper)mapper).getOriginal();
    if (mapper instanceof PathMappingSettings) {
      PathMappingSettings settings = (PathMappingSettings)mapper;
      List<PathMapping> mappings = new ArrayList<>(settings.getPathMappings());
      // An equal mapping is not added twice, but setPathMappings still runs with the copied list.
      if (!mappings.contains(pathMapping)) {
        mappings.add(pathMapping);
      }
      settings.setPathMappings(mappings);
    } else {
      // Mapper types that are neither wrapper nor settings cannot take new mappings, so the
      // mapping is dropped with a warning.
      RemoteHostUtil.LOG.warn("Cannot add path mapping " + pathMapping);
    }
  }

  /**
   * The cache calls this to fetch files. Every call goes through the outer host's syncToLocal, so
   * the same sync-needed check and strategy choice apply.
   */
  private class RemoteDownloader extends Downloader {
    @Override
    public @Nullable Path downloadFile(@NotNull String remotePath, @NotNull String localRoot) {
      // The file goes under the given root, at a name suggested from the remote path.
      String localPath = FileUtil.join(localRoot, RemoteUtil.suggestLocalPathName(remotePath));

      if (RemoteHostUtil.LOG.isDebugEnabled()) {
        RemoteHostUtil.LOG.debug("RemoteHost: resolve and cache: " + remotePath + " -> " + localPath);
      }
      try {
        File localFile = syncToLocal(remotePath, localPath, false);
        return localFile.toPath();
      }
      catch (IOException e) {
        // Failures yield null, so the cache can tell a missing download apart from a successful
        // one.
        RemoteHostUtil.LOG.error("Download failed: " + remotePath, e);
        return null;
      }
    }

    @Override
    public @Nullable Path downloadFolderWithResolvedSymlinks(@NotNull String remotePath, @NotNull String localRoot) {
      if (RemoteHostUtil.LOG.isDebugEnabled()) {
        RemoteHostUtil.LOG.debug("RemoteHost: downloadToLocalRoot: " + remotePath + " -> " + localRoot);
      }
      try {
        File localFile = syncToLocal(remotePath, localRoot, true);
        // The sync runs with downloadingToRoot set; the returned path is the root resolved with
        // the name suggested for the remote path.
        return localFile.toPath().resolve(RemoteUtil.suggestLocalPathName(remotePath));
      }
      catch (IOException e) {
        RemoteHostUtil.LOG.error("Download failed: " + remotePath, e);
        return null;
      }
    }
  }

  private static class SshRemoteUnixPipe extends RemoteUnixPipe {

    private SshRemoteUnixPipe(@NotNull HostMachine host) throws ExecutionException {
      super(host);
    }

    @NotNull
    @Override
    public OutputStream getOutputStream() throws IOException {
      // SshException from the base pipe is rethrown as IOException, so callers only deal with the
      // stream's declared exception.
      try {
        return super.getOutputStream();
      }
      catch (SshException e) {
        throw new IOException(e);
      }
    }
  }
}
