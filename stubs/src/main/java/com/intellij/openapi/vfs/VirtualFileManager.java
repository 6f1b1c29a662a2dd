// Stand-in for the host's virtual file manager: the topic of file-system change events.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.util.messages.Topic;

public class VirtualFileManager {
  public static final Topic<BulkFileListener> VFS_CHANGES = Topic.create("VFS changes", BulkFileListener.class);
}
