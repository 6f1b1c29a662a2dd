package com.intellij.platform.vcs.backend.split

import com.jetbrains.rd.ide.model.RdRichText
import java.awt.Color

/** What a node of the local-changes tree shows: its text, its icon by name, whether it only groups nodes, its background. */
internal data class NodePresentation(val text: RdRichText, val icon: String?, val isHelperNode: Boolean, val backgroundColor: Color?)
