// Stand-in for the workspace storage's metadata of a type no other stored type extends: a class, an object, an enum
// with its values, or a class known by name only.
package com.intellij.platform.workspace.storage.metadata.model

sealed class FinalClassMetadata : StorageTypeMetadata {
  data class ClassMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>,
                           override val superTypes: List<String>) : FinalClassMetadata()

  data class ObjectMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>,
                            override val superTypes: List<String>) : FinalClassMetadata()

  data class EnumClassMetadata(override val fqName: String, val values: List<String>, override val superTypes: List<String>,
                               val properties: List<OwnPropertyMetadata>) : FinalClassMetadata()

  data class KnownClass(override val fqName: String) : FinalClassMetadata() {
    override val superTypes: List<String> get() = emptyList()
  }
}
