// Stand-in for the Docker plug-in's choice of a Docker connection (by account name) and an image.
package com.intellij.docker.remote;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public class DockerCredentialsHolder {
  private String myAccountName;
  private String myImageName;

  public DockerCredentialsHolder(@Nullable String accountName, @Nullable String imageName) {
    myAccountName = accountName;
    myImageName = imageName;
  }

  public @Nullable String getAccountName() { return myAccountName; }

  public @Nullable String getImageName() { return myImageName; }

  @Override
  public boolean equals(Object o) {
    return o instanceof DockerCredentialsHolder h && Objects.equals(myAccountName, h.myAccountName) && Objects.equals(myImageName, h.myImageName);
  }

  @Override
  public int hashCode() { return Objects.hash(myAccountName, myImageName); }
}
