// Stand-in for the workspace storage's metadata of a property a type declares itself.
package com.intellij.platform.workspace.storage.metadata.model

data class OwnPropertyMetadata(val name: String, val valueType: ValueTypeMetadata, val isKey: Boolean, val withDefault: Boolean,
                               val isOpen: Boolean, val hasDefaultImplementation: Boolean)
