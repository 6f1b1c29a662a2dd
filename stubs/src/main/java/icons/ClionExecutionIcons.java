// Stand-in for the C/C++ product's execution icons: blank placeholders.
package icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public final class ClionExecutionIcons {
  private ClionExecutionIcons() {}

  public static final Icon DebugTargetController = EmptyIcon.ICON_16;
}
