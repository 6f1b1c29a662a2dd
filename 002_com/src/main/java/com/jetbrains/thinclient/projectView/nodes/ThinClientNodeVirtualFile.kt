/*
 * Represents a named in-memory file of the thin-client file type, starting from empty text and
 * marked as content-less.
 */
package com.jetbrains.thinclient.projectView.nodes

import com.intellij.openapi.vfs.VirtualFileWithoutContent
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.thinclient.fs.ThinClientFileType

internal class ThinClientNodeVirtualFile(name : String): LightVirtualFile(name, ThinClientFileType, ""), VirtualFileWithoutContent {
}
