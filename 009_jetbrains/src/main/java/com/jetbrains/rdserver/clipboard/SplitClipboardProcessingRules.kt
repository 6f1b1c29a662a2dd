package com.jetbrains.rdserver.clipboard

import com.intellij.idea.AppMode
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.rd.ide.model.ClipboardContent
import com.jetbrains.rd.ide.model.RemoteFileAddress
import com.jetbrains.rd.ide.model.SplitIde
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import java.io.IOException

fun wrapClipboardTransferableIntoModel(content: Transferable?, internal: Boolean): ClipboardContent {
    val text = extractTransferDataOfType<String>(content, DataFlavor.stringFlavor) ?: ""
    val files = chooseUploadingCandidates(content)
    return ClipboardContent(text, files, internal)
}

private fun chooseUploadingCandidates(content: Transferable?): List<RemoteFileAddress> {
    //if our RemoteFileListTransferable exists, let's prioritise using it
    val remoteFiles: List<RemoteFileAddress>? = extractTransferDataOfType<List<RemoteFileAddress>>(content, remoteFileListDataFlavor)
    if (!remoteFiles.isNullOrEmpty()) return remoteFiles

    //otherwise, let's package local files into it
    val localFiles = extractTransferDataOfType<List<File>>(content, DataFlavor.javaFileListFlavor) ?: emptyList()
    return localFiles.map { it.absolutePath.toRemoteFileAddress() }
}

//the origin is the side of the split IDE this code is running on
fun String.toRemoteFileAddress(): RemoteFileAddress {
    val origin = if (AppMode.isRemoteDevHost()) SplitIde.Host else SplitIde.Client
    return RemoteFileAddress(this, origin)
}

fun extractClipboardTransferableFromModel(model: ClipboardContent, acceptableOrigin: SplitIde): Transferable {
    val text = StringSelection(model.text)

    var files = model.remoteFiles
        .filter { it.origin == acceptableOrigin }
        .takeIf { it.isNotEmpty() }

    if (files.isNullOrEmpty()) return text
    else return CompoundTransferable(text, RemoteFileListTransferable(files))
}

/**
 * Returns `null` when [content] is missing, does not support [flavor], or its data is not of type [T].
 */
@RequiresEdt
inline fun <reified T> extractTransferDataOfType(content: Transferable?, flavor: DataFlavor): T? {
    if (content == null || !content.isDataFlavorSupported(flavor)) return null

    try {
        return content.getTransferData(flavor) as? T
    }
    catch (e: UnsupportedFlavorException) {
        return null
    }
    catch (e: IOException) {
        return null
    }
}
