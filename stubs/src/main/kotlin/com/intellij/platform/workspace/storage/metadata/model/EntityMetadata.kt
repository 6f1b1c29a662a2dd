// Stand-in for the workspace storage's metadata of an entity: its properties, the properties it adds to other
// entities, and the class of its stored data.
package com.intellij.platform.workspace.storage.metadata.model

data class EntityMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>,
                          val extProperties: List<ExtPropertyMetadata>, val isEntitySource: Boolean,
                          override val superTypes: List<String>, val versionedData: String) : StorageTypeMetadata
