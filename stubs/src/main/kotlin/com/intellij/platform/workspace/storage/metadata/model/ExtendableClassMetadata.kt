// Stand-in for the workspace storage's metadata of a type that stored subclasses extend, with the metadata of each.
package com.intellij.platform.workspace.storage.metadata.model

sealed class ExtendableClassMetadata : StorageTypeMetadata {
  abstract val subclasses: List<FinalClassMetadata.ClassMetadata>

  data class AbstractClassMetadata(override val fqName: String, override val superTypes: List<String>,
                                   override val subclasses: List<FinalClassMetadata.ClassMetadata>) : ExtendableClassMetadata()
}
