// Stand-in for the host's icon set: blank placeholders of the usual size, under the names the code uses.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public final class AllIcons {
  private AllIcons() {}

  private static Icon blank() { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)); }

  public static final class General {
    public static final Icon BalloonError = blank();
    public static final Icon InspectionsOK = blank();
    public static final Icon Information = blank();
  }

  public static final class RunConfigurations {
    public static final class TestState {
      public static final Icon Run = blank();
    }
  }
}
