// Stand-in for the host's field of environment variables: "NAME=value;NAME2=value2" typed in a text field, the
// parent's variables passed unless the data says otherwise.
package com.intellij.execution.configuration;

import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class EnvironmentVariablesTextFieldWithBrowseButton extends TextFieldWithBrowseButton {
  private EnvironmentVariablesData data = EnvironmentVariablesData.DEFAULT;

  public @NotNull EnvironmentVariablesData getData() {
    return EnvironmentVariablesData.create(parse(getText()), data.isPassParentEnvs(), data.getEnvironmentFile());
  }

  public void setData(@NotNull EnvironmentVariablesData data) {
    this.data = data;
    setText(data.getEnvs().entrySet().stream().map(it -> it.getKey() + "=" + it.getValue()).collect(Collectors.joining(";")));
  }

  public @NotNull Map<String, String> getEnvs() { return getData().getEnvs(); }

  public void setEnvs(@NotNull Map<String, String> envs) { setData(data.with(envs)); }

  public boolean isPassParentEnvs() { return data.isPassParentEnvs(); }

  public void setPassParentEnvs(boolean passParentEnvs) {
    data = EnvironmentVariablesData.create(getEnvs(), passParentEnvs, data.getEnvironmentFile());
  }

  private static Map<String, String> parse(String text) {
    Map<String, String> result = new LinkedHashMap<>();
    for (String entry : text.split(";")) {
      int eq = entry.indexOf('=');
      if (eq > 0) result.put(entry.substring(0, eq).trim(), entry.substring(eq + 1));
    }
    return result;
  }
}
