// Stand-in for the host's icon set: blank placeholders of the usual size, under the names the code uses.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  private AllIcons() {}

  private static Icon blank() { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)); }

  public static final class Debugger {
    public static final Icon Console = blank();
  }
  public static final class General {
    public static final Icon Add = blank();
    public static final Icon Remove = blank();
    public static final Icon Error = blank();
    public static final Icon Warning = blank();
    public static final Icon Settings = blank();
    public static final Icon BalloonError = blank();
    public static final Icon InspectionsOK = blank();
    public static final Icon Information = blank();
  }
  public static final class Actions {
    public static final Icon Copy = blank();
    public static final Icon Execute = blank();
    public static final Icon Edit = blank();
    public static final Icon Refresh = blank();
    public static final Icon ForceRefresh = blank();
    public static final Icon MenuOpen = blank();
  }

  public static final class ToolbarDecorator {
    public static final Icon AddIcon = blank();
    public static final Icon Import = blank();
  }

  public static final class RunConfigurations {
    public static final Icon InvalidConfigurationLayer = blank();

    public static final class TestState {
      public static final Icon Run = blank();
    }
  }

  public static final class Modules {
    public static final Icon EditFolder = blank();
  }

  public static final class Nodes {
    public static final Icon Folder = blank();
  }
}
