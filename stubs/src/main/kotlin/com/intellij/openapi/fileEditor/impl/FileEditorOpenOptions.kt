// Stand-in for the host's options of opening a file in an editor.
package com.intellij.openapi.fileEditor.impl

data class FileEditorOpenOptions(val requestFocus: Boolean = false, val selectAsCurrent: Boolean = true)
