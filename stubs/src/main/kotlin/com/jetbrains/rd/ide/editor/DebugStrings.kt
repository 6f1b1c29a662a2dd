// Stand-in for the platform's short forms of editor ids in log lines.
package com.jetbrains.rd.ide.editor

import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.RdFileEditorId

fun RdFileEditorCompositeId.toDebugString(): String = "${fileId.path}#$index"

fun RdFileEditorId.toDebugString(): String = "${compositeId.toDebugString()}/$index"
