// Stand-in for the host's file chooser: a popup of the folders beside and inside the folder it starts at (the
// project's folder when none is given), and of its parent; the folder chosen (`choose <path>` in a project session)
// is handed to the callback.
package com.intellij.openapi.fileChooser;

import com.intellij.idea.HostPopups;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import kotlin.Unit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class FileChooser {
  private FileChooser() {}

  public static void chooseFile(@NotNull FileChooserDescriptor descriptor, @Nullable Project project, @Nullable VirtualFile toSelect,
                                @NotNull Consumer<? super VirtualFile> callback) {
    VirtualFile start = toSelect != null ? toSelect : project != null ? ProjectUtil.guessProjectDir(project) : null;
    List<VirtualFile> candidates = new ArrayList<>();
    if (start != null) {
      if (start.getParent() != null) candidates.add(start.getParent());
      candidates.add(start);
      for (VirtualFile child : start.getChildren()) {
        if (child.isDirectory() ? descriptor.isChooseFolders() : descriptor.isChooseFiles()) candidates.add(child);
      }
    }
    List<HostPopups.Item> items = new ArrayList<>();
    for (VirtualFile candidate : candidates) {
      items.add(new HostPopups.Item(candidate.getPath(), true, () -> {
        callback.accept(candidate);
        return Unit.INSTANCE;
      }));
    }
    HostPopups.INSTANCE.open(new HostPopups.Popup(descriptor.getTitle(), items));
  }
}
