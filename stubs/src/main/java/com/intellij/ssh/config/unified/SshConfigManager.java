// Stand-in for the SSH plug-in's store of SSH configurations, with the connection data currently set up for each.
package com.intellij.ssh.config.unified;

import com.intellij.openapi.project.Project;
import com.intellij.ssh.ui.unified.SshUiData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SshConfigManager {
  private static final SshConfigManager INSTANCE = new SshConfigManager();
  private final Map<String, SshConfig> myConfigs = new ConcurrentHashMap<>();

  public static @NotNull SshConfigManager getInstance(@Nullable Project project) { return INSTANCE; }

  public void addOrUpdate(@NotNull SshConfig config) { myConfigs.put(config.getId(), config); }

  /** The current connection data of the configuration with this id, or null when there is none. */
  public @Nullable SshUiData findCurrentDataById(@NotNull String id) {
    SshConfig config = myConfigs.get(id);
    return config == null ? null : new SshUiData(config);
  }
}
