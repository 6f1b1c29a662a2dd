// Stand-in for the host's adapter that hands the file-system change events to a listener of single files.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class BulkVirtualFileListenerAdapter implements BulkFileListener {
  private final VirtualFileListener listener;

  public BulkVirtualFileListenerAdapter(@NotNull VirtualFileListener listener) { this.listener = listener; }

  @Override
  public void after(@NotNull List<? extends VFileEvent> events) {
    // Only property changes are passed on, and before() passes nothing; the host's adapter also
    // passes creations, deletions, moves, copies and content changes.
    for (VFileEvent event : events) {
      if (event instanceof VFilePropertyChangeEvent change) {
        listener.propertyChanged(new VirtualFilePropertyEvent(change.getFile(), change.getPropertyName(), change.getOldValue(), change.getNewValue()));
      }
    }
  }
}
