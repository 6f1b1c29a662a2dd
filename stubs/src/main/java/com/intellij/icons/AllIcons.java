// Stand-in for the host's icon set: blank placeholders under the names the code uses.
package com.intellij.icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public final class AllIcons {
  private AllIcons() {}

  public static final class General {
    public static final Icon Add = EmptyIcon.ICON_16;
    public static final Icon Remove = EmptyIcon.ICON_16;
    public static final Icon Error = EmptyIcon.ICON_16;
    public static final Icon Warning = EmptyIcon.ICON_16;
    public static final Icon BalloonError = EmptyIcon.ICON_16;
    public static final Icon Settings = EmptyIcon.ICON_16;
  }

  public static final class Actions {
    public static final Icon Copy = EmptyIcon.ICON_16;
    public static final Icon Execute = EmptyIcon.ICON_16;
    public static final Icon Edit = EmptyIcon.ICON_16;
  }

  public static final class ToolbarDecorator {
    public static final Icon AddIcon = EmptyIcon.ICON_16;
    public static final Icon Import = EmptyIcon.ICON_16;
  }

  public static final class RunConfigurations {
    public static final Icon InvalidConfigurationLayer = EmptyIcon.ICON_16;
  }

  public static final class Nodes {
    public static final Icon Folder = EmptyIcon.ICON_16;
  }
}
