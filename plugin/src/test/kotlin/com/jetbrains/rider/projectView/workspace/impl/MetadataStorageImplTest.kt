/*
 * Queries the static MetadataStorageImpl by fully qualified type name for workspace entity
 * metadata and metadata hashes, then walks the returned tree. ProjectModelEntity's descriptor
 * property leads to an abstract class and its subclasses, and its childrenEntities property leads
 * to a one-to-many entity reference. The test also checks an extension property's owning entity,
 * an object's supertype list, a nested descriptor class that has no entry of its own, and three
 * fixed hashes.
 */
package com.jetbrains.rider.projectView.workspace.impl

import com.intellij.platform.workspace.storage.ConnectionId
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.ExtendableClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class MetadataStorageImplTest {
  /**
   * Package prefix shared by most of the names queried below.
   */
  private val workspace = "com.jetbrains.rider.projectView.workspace"

  @Test
  fun `the storage reads the entities, their descriptor tree and the hashes by type name`() {
    val entity = MetadataStorageImpl.getMetadataByTypeFqnOrNull("$workspace.ProjectModelEntity") as EntityMetadata
    // single throws unless exactly one property has this name, so a missing or duplicated property
    // fails here.
    val descriptor = entity.properties.single { it.name == "descriptor" }.valueType as ValueTypeMetadata.SimpleType.CustomType
    val root = descriptor.typeMetadata as ExtendableClassMetadata.AbstractClassMetadata
    assertEquals("com.jetbrains.rider.model.RdProjectModelItemDescriptor", root.fqName)
    // distinct() counts a repeated subclass only once, so 20 means 20 different names.
    assertEquals(20, root.subclasses.map { it.fqName }.distinct().size, "every slot of the descriptor array is filled once")
    val children = entity.properties.single { it.name == "childrenEntities" }.valueType as ValueTypeMetadata.EntityReference
    assertEquals(ConnectionId.ConnectionType.ONE_TO_MANY, children.connectionType)

    val pointer = MetadataStorageImpl.getMetadataByTypeFqnOrNull("$workspace.SolutionPointerEntity") as EntityMetadata
    // Exactly one extension property, and it belongs to ProjectModelEntity.
    assertEquals("$workspace.ProjectModelEntity", pointer.extProperties.single().fqProjectEntityName)
    val source = MetadataStorageImpl.getMetadataByTypeFqnOrNull("com.jetbrains.rider.projectView.indexing.files.RiderFilesIndexingEntitySource")
    assertEquals(listOf("$workspace.RiderEntitySource", "com.intellij.platform.workspace.storage.EntitySource"),
                 (source as FinalClassMetadata.ObjectMetadata).superTypes)
    assertNull(MetadataStorageImpl.getMetadataByTypeFqnOrNull("com.jetbrains.rider.model.RdProjectFolderDescriptor"), "nested classes come with their property only")

    // Each hash is compared with a fixed constant; in the last name, '$' is escaped in the string
    // template to name the nested class.
    assertEquals(999892556, MetadataStorageImpl.getMetadataHashByTypeFqnOrNull("$workspace.ProjectModelEntity"))
    assertEquals(1064915735, MetadataStorageImpl.getMetadataHashByTypeFqnOrNull("com.jetbrains.rd.framework.RdId"))
    assertEquals(1448481430, MetadataStorageImpl.getMetadataHashByTypeFqnOrNull("com.jetbrains.rider.workspaceModel.WorkspaceUserModelUpdater\$RiderUserEntitySource"))
  }
}
