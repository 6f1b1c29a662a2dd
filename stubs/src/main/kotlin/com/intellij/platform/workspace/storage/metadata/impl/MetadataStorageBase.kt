// Stand-in for the workspace storage's base of a module's metadata storage: the subclass registers the metadata and
// the hash of each stored type; the storage reads them by type name, registering them on first use.
package com.intellij.platform.workspace.storage.metadata.impl

import com.intellij.platform.workspace.storage.metadata.model.StorageTypeMetadata

abstract class MetadataStorageBase {
  private val metadataByTypeFqn = LinkedHashMap<String, StorageTypeMetadata>()
  private val metadataHashByTypeFqn = LinkedHashMap<String, Int>()

  private val metadata by lazy { initializeMetadata(); metadataByTypeFqn }
  private val hashes by lazy { initializeMetadataHash(); metadataHashByTypeFqn }

  protected abstract fun initializeMetadata()

  protected abstract fun initializeMetadataHash()

  protected fun addMetadata(typeMetadata: StorageTypeMetadata) {
    metadataByTypeFqn[typeMetadata.fqName] = typeMetadata
  }

  protected fun addMetadataHash(typeFqn: String, metadataHash: Int) {
    metadataHashByTypeFqn[typeFqn] = metadataHash
  }

  fun getMetadataByTypeFqnOrNull(fqName: String): StorageTypeMetadata? = metadata[fqName]

  fun getMetadataHashByTypeFqnOrNull(fqName: String): Int? = hashes[fqName]
}
