// Stand-in for the workspace storage's metadata of a stored type: its name and the names of its supertypes.
package com.intellij.platform.workspace.storage.metadata.model

interface StorageTypeMetadata {
  val fqName: String
  val superTypes: List<String>
}
