// Stand-in for the platform's mode of the running application: the stand-in host is a remote-development host when
// started with -Dide.remote.dev.host=true.
package com.intellij.idea;

public final class AppMode {
  public static boolean isRemoteDevHost() {
    return Boolean.getBoolean("ide.remote.dev.host");
  }
}
