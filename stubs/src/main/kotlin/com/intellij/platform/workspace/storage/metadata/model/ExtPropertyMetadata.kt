// Stand-in for the workspace storage's metadata of a property an entity adds to another entity (named by
// fqProjectEntityName).
package com.intellij.platform.workspace.storage.metadata.model

data class ExtPropertyMetadata(val name: String, val valueType: ValueTypeMetadata, val isKey: Boolean, val withDefault: Boolean,
                               val isOpen: Boolean, val fqProjectEntityName: String)
