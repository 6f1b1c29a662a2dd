// Stand-in for the workspace storage's metadata of the type of a stored value: a primitive, a class described by its
// metadata, a generic type with its arguments, or a reference to another entity.
package com.intellij.platform.workspace.storage.metadata.model

import com.intellij.platform.workspace.storage.ConnectionId

sealed class ValueTypeMetadata {
  sealed class SimpleType : ValueTypeMetadata() {
    abstract val isNullable: Boolean

    data class PrimitiveType(val type: String, override val isNullable: Boolean) : SimpleType()

    data class CustomType(val typeMetadata: StorageTypeMetadata, override val isNullable: Boolean) : SimpleType()
  }

  data class ParameterizedType(val generic: SimpleType, val subTypes: List<ValueTypeMetadata>) : ValueTypeMetadata()

  data class EntityReference(val entityFqName: String, val isChild: Boolean, val connectionType: ConnectionId.ConnectionType,
                             val isNullable: Boolean) : ValueTypeMetadata()
}
