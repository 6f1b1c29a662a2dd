/*
 * Builds a hand-written description of the Rider workspace model types, as metadata objects, for
 * the workspace storage base class. The singleton overrides two hooks of MetadataStorageBase.
 * initializeMetadata assembles metadata trees and hands each one to addMetadata through a single
 * reused variable. Those trees cover the entity-source objects, ProjectModelEntity with its
 * descriptor and location class hierarchies, and SolutionPointerEntity. initializeMetadataHash
 * pairs fully qualified class names with fixed Int values through addMetadataHash. The two methods
 * share no state in this file, but they name the same classes, so changing one of those Kotlin
 * classes means revisiting both lists.
 */
package com.jetbrains.rider.projectView.workspace.impl

import com.intellij.platform.workspace.storage.ConnectionId
import com.intellij.platform.workspace.storage.metadata.impl.MetadataStorageBase
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.ExtPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.ExtendableClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.OwnPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.StorageTypeMetadata
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata

/**
 * As a Kotlin object there is exactly one instance. Everything that addMetadata and
 * addMetadataHash receive is held by the inherited MetadataStorageBase, not by fields declared
 * here, so the object itself carries no state of its own.
 */
object MetadataStorageImpl : MetadataStorageBase() {
 /**
  * Registers, in order, seven entity-source object descriptions, then ProjectModelEntity, then
  * SolutionPointerEntity. Each description is a fully built tree of OwnPropertyMetadata, class,
  * enum and type entries, created before addMetadata is called with it. Nested class hierarchies
  * (descriptors, locations) are built inside run blocks so each can fill a local array and turn it
  * into a list in place, as an argument expression.
  */
 override fun initializeMetadata() {
  // Despite the prefix, trueBoolean passes false as its nullability, so every property typed with
  // it is recorded as a non-null Boolean. This holds for isInternal, isLinked, isVirtual,
  // directoryBased and RdId.isNull alike.
  val trueBoolean = ValueTypeMetadata.SimpleType.PrimitiveType("Boolean", false)
  // trueInt is a nullable Int. It is used for sortKey on folder and file descriptors and for
  // targetProjectId on project references.
  val trueInt = ValueTypeMetadata.SimpleType.PrimitiveType("Int", isNullable = true)
  // trueString is a nullable String, shared by userData, comment, subcaption, tooltip,
  // helpLinkUrl, linkWarning, baseDirectory and filterFilePath.
  val trueString = ValueTypeMetadata.SimpleType.PrimitiveType("String", isNullable = true)
  // falseString is a non-null String. It types every name property, plus buildAction, reason,
  // title, description, targetFrameworkId, originalName, customLocation, and the element type of
  // knownTargets.
  val falseString = ValueTypeMetadata.SimpleType.PrimitiveType("String", false)
  // falseInt is the non-null Int used only for importLine on RdImportDescriptor.
  val falseInt = ValueTypeMetadata.SimpleType.PrimitiveType("Int", false)
  // falseList is the bare List type with no element type. It is never a property type by itself:
  // it is always wrapped in ValueTypeMetadata.ParameterizedType together with an element type.
  // That gives List<String> for knownTargets and List<VirtualFileUrl> for alternativeUrls.
  val falseList = ValueTypeMetadata.SimpleType.PrimitiveType("List", false)
  // falseLong is a non-null Long used only for the hash property of RdId inside the
  // unknown-location description.
  val falseLong = ValueTypeMetadata.SimpleType.PrimitiveType("Long", false)
  // One slot is reused for every registration and is typed as StorageTypeMetadata so it can hold
  // both ObjectMetadata and EntityMetadata. Each block assigns it before the following addMetadata
  // call. Reading it before the first assignment would throw UninitializedPropertyAccessException,
  // so a new block must keep the assign-then-add order.
  lateinit var objectMetadata: StorageTypeMetadata

  // Each entity-source object is described the same way: a single own property virtualFileUrl
  // whose type is VirtualFileUrl, given by name as a KnownClass with its nullable flag set to
  // true. All flags (isKey, withDefault, isOpen, hasDefaultImplementation) are false. The
  // supertypes list RiderEntitySource first and then EntitySource.
  objectMetadata = FinalClassMetadata.ObjectMetadata(
   fqName = "com.jetbrains.rider.projectView.indexing.files.RiderFilesIndexingEntitySource",
   properties = listOf(
    OwnPropertyMetadata("virtualFileUrl",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                        isKey = false,
                        withDefault = false,
                        isOpen = false,
                        hasDefaultImplementation = false
    )
   ),
   superTypes = listOf(
    "com.jetbrains.rider.projectView.workspace.RiderEntitySource",
    "com.intellij.platform.workspace.storage.EntitySource",
   )
  )
  // Registers the indexing entity source. addMetadata is given the object currently in
  // objectMetadata, so this call must stay after the assignment above it.
  addMetadata(objectMetadata)
  // The backslash before the dollar sign keeps Kotlin from reading it as a string template. The
  // name therefore holds a literal dollar, matching the JVM binary name of a nested class. Without
  // the escape, the compiler would look for a variable called RiderUnityEntitySource.
  objectMetadata = FinalClassMetadata.ObjectMetadata(
   fqName = "com.jetbrains.rider.plugins.unity.workspace.UnityWorkspaceModelUpdater\$RiderUnityEntitySource",
   properties = listOf(
    OwnPropertyMetadata("virtualFileUrl",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                        isKey = false,
                        withDefault = false,
                        isOpen = false,
                        hasDefaultImplementation = false
    )
   ),
   superTypes = listOf(
    "com.jetbrains.rider.projectView.workspace.RiderEntitySource",
    "com.intellij.platform.workspace.storage.EntitySource",
   )
  )
  // Registers the Unity model source with the same single-property shape as the indexing source.
  addMetadata(objectMetadata)
  // Nested user-model entity source, named with the same escaped dollar form and the same
  // virtualFileUrl property and supertypes.
  objectMetadata = FinalClassMetadata.ObjectMetadata(
   fqName = "com.jetbrains.rider.workspaceModel.WorkspaceUserModelUpdater\$RiderUserEntitySource",
   properties = listOf(
    OwnPropertyMetadata("virtualFileUrl",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                        isKey = false,
                        withDefault = false,
                        isOpen = false,
                        hasDefaultImplementation = false
    )
   ),
   superTypes = listOf(
    "com.jetbrains.rider.projectView.workspace.RiderEntitySource",
    "com.intellij.platform.workspace.storage.EntitySource",
   )
  )
  // Registers the user-model source before the Unity package source, so objectMetadata is
  // overwritten again right after this call.
  addMetadata(objectMetadata)
  // Unity package entity source, again a nested class reached through the escaped dollar
  // separator.
  objectMetadata = FinalClassMetadata.ObjectMetadata(
   fqName = "com.jetbrains.rider.plugins.unity.workspace.UnityWorkspacePackageUpdater\$RiderUnityPackageEntitySource",
   properties = listOf(
    OwnPropertyMetadata("virtualFileUrl",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                        isKey = false,
                        withDefault = false,
                        isOpen = false,
                        hasDefaultImplementation = false
    )
   ),
   superTypes = listOf(
    "com.jetbrains.rider.projectView.workspace.RiderEntitySource",
    "com.intellij.platform.workspace.storage.EntitySource",
   )
  )
  // Registers the Unity package source.
  addMetadata(objectMetadata)
  // Backend entity source nested in WorkspaceModelUpdater, described with the common
  // single-property layout.
  objectMetadata = FinalClassMetadata.ObjectMetadata(
   fqName = "com.jetbrains.rider.projectView.workspace.impl.WorkspaceModelUpdater\$RiderBackendEntitySource",
   properties = listOf(
    OwnPropertyMetadata("virtualFileUrl",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                        isKey = false,
                        withDefault = false,
                        isOpen = false,
                        hasDefaultImplementation = false
    )
   ),
   superTypes = listOf(
    "com.jetbrains.rider.projectView.workspace.RiderEntitySource",
    "com.intellij.platform.workspace.storage.EntitySource",
   )
  )
  // Registers the backend source.
  addMetadata(objectMetadata)
  // Shared run configuration entity source, nested in RiderSharedRunConfigurationListener,
  // described with the common layout.
  objectMetadata = FinalClassMetadata.ObjectMetadata(
   fqName = "com.jetbrains.rider.run.configurations.RiderSharedRunConfigurationListener\$SharedRunConfigurationEntitySource",
   properties = listOf(
    OwnPropertyMetadata("virtualFileUrl",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                        isKey = false,
                        withDefault = false,
                        isOpen = false,
                        hasDefaultImplementation = false
    )
   ),
   superTypes = listOf(
    "com.jetbrains.rider.projectView.workspace.RiderEntitySource",
    "com.intellij.platform.workspace.storage.EntitySource",
   )
  )
  // Registers the shared run configuration source.
  addMetadata(objectMetadata)
  objectMetadata = FinalClassMetadata.ObjectMetadata(
   fqName = "com.jetbrains.rider.projectView.workspace.impl.WorkspaceModelUpdater\$RiderBackendEntitySource",
   properties = listOf(
    OwnPropertyMetadata("virtualFileUrl",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                        isKey = false,
                        withDefault = false,
                        isOpen = false,
                        hasDefaultImplementation = false
    )
   ),
   superTypes = listOf(
    "com.jetbrains.rider.projectView.workspace.RiderEntitySource",
    "com.intellij.platform.workspace.storage.EntitySource",
   )
  )
  addMetadata(objectMetadata)
  // ProjectModelEntity is described as an EntityMetadata with own properties in this order:
  // entitySource, descriptor, url, alternativeUrls, parentEntity and childrenEntities. It has no
  // extension properties and is not itself an entity source. versionedData names
  // ProjectModelEntityData as its data class. The descriptor property carries the whole
  // RdProjectModelItemDescriptor hierarchy, built in the run block that follows.
  objectMetadata = EntityMetadata(
   fqName = "com.jetbrains.rider.projectView.workspace.ProjectModelEntity",
   properties = listOf(
    OwnPropertyMetadata("entitySource",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
                        isKey = false,
                        withDefault = false,
     isOpen = false,
     hasDefaultImplementation = false
    ),
    OwnPropertyMetadata("descriptor",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     run {
      // Twenty slots hold the twenty descriptor subclasses, indexes 0 to 19, each filled once
      // below. requireNoNulls at the end throws IllegalArgumentException if a slot is still null.
      // For example, raising the size to 21 without filling index 20 fails there, and writing
      // index 20 without raising the size throws ArrayIndexOutOfBoundsException. Adding a subclass
      // therefore means changing both the size and the index sequence.
      val classMetadatas = arrayOfNulls<FinalClassMetadata.ClassMetadata>(20)
      // Every descriptor subclass ends with the same two properties. name is a non-null String and
      // location is RdProjectModelItemLocation, given by name as a KnownClass. Every subclass also
      // lists RdProjectModelItemDescriptor and IPrintable as supertypes. The folder descriptor
      // adds four Boolean flags, a nullable sortKey and a nullable userData before them.
      classMetadatas[0] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdProjectFolderDescriptor",
       properties = listOf(
        OwnPropertyMetadata("isInternal",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("isLinked",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("isAppDesigner",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("allowsNonExistence",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("sortKey",
                            valueType = trueInt,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("userData",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // The solution folder carries its guid as java.util.UUID, given only by name as a
      // KnownClass, so no inner properties of UUID are described.
      classMetadatas[1] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdSolutionFolderDescriptor",
       properties = listOf(
        OwnPropertyMetadata("userData",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("guid",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("java.util.UUID"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // importLine is the only property typed with falseInt. comment stays nullable while
      // isUserImport is a non-null Boolean.
      classMetadatas[2] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdImportDescriptor",
       properties = listOf(
        OwnPropertyMetadata("importLine",
                            valueType = falseInt,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("comment",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("isUserImport",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // The enum is described inline as an EnumClassMetadata whose values list is ordered, here
      // Reference, Metadata, MetadataStorage. It has no properties, and its supertypes Enum,
      // Comparable and Serializable are the ones every Kotlin enum class has. A value added to the
      // Kotlin enum has to be added here, and RdWebReferenceDescriptorType also has its own hash
      // entry further down.
      classMetadatas[3] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdWebReferenceDescriptor",
       properties = listOf(
        OwnPropertyMetadata("type",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RdWebReferenceDescriptorType",
          values = listOf(
           "Reference",
           "Metadata",
           "MetadataStorage",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // The folder-type enum lists ten values in order, from Dependencies to SourceGenerator. As
      // with every enum in this tree, the value list and the separate hash entry for
      // RdDependencyFolderDescriptorType are the places to update together.
      classMetadatas[4] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdDependencyFolderDescriptor",
       properties = listOf(
        OwnPropertyMetadata("type",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RdDependencyFolderDescriptorType",
          values = listOf(
           "Dependencies",
           "WebReference",
           "Assemblies",
           "ImplicitAssemblies",
           "Projects",
           "Analyzers",
           "Packages",
           "SDK",
           "FrameworkReferences",
           "SourceGenerator",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // This subclass and the import folder and source generator file descriptors carry only the
      // shared name and location properties.
      classMetadatas[5] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdSourceGeneratorFolderDescriptor",
       properties = listOf(
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // RdProjectDescriptor is the largest subclass. It has two enum-typed properties, state as
      // RdProjectState and specificType as RdProjectType, each described inline with its full
      // value list. knownTargets is a List of non-null String built from falseList and
      // falseString. originalGuid is a UUID given by name.
      classMetadatas[6] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdProjectDescriptor",
       properties = listOf(
        OwnPropertyMetadata("state",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RdProjectState",
          values = listOf(
           "Default",
           "WithMissingPackages",
           "WithInvalidConfiguration",
           "WithErrors",
           "WithWarnings",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("subcaption",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("directoryBased",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("isDotNetCore",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("isModifiable",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("specificType",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RdProjectType",
          values = listOf(
           "Default",
           "Web",
           "Android",
           "Macios",
           "XamlProject",
           "MAUI",
           "BlazorWasm",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("excludedFromBuild",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("baseDirectory",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("knownTargets",
                            valueType = ValueTypeMetadata.ParameterizedType(
         falseList, listOf(
         falseString
        )),
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("userData",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("originalGuid",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("java.util.UUID"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("originalName",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // The Roslyn diagnostic descriptor holds two separate enums. severitySetting is
      // RoslynCustomSeveritySetting with seven values, and defaultSeverity is RoslynSeverity with
      // five. Both enum values contain Error, Warning and Info, but they belong to distinct enum
      // classes with their own hash entries. helpLinkUrl is the only nullable String among its own
      // properties.
      classMetadatas[7] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdRoslynAnalyzerDiagnosticDescriptor",
       properties = listOf(
        OwnPropertyMetadata("title",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("description",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("helpLinkUrl",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("severitySetting",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RoslynCustomSeveritySetting",
          values = listOf(
           "SetByRoslyn",
           "DoNotShow",
           "Info",
           "Hint",
           "Suggestion",
           "Warning",
           "Error",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("defaultSeverity",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RoslynSeverity",
          values = listOf(
           "Error",
           "Warning",
           "Info",
           "Hidden",
           "EncInfo",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // The dependency descriptor's only own property is its type, the ten-value RdDependencyType
      // enum. The values run from Dependency through Reference and include the unresolved variants
      // for packages, SDKs and framework references.
      classMetadatas[8] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdDependencyDescriptor",
       properties = listOf(
        OwnPropertyMetadata("type",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RdDependencyType",
          values = listOf(
           "Dependency",
           "Project",
           "Package",
           "UnresolvedPackage",
           "SDK",
           "UnresolvedSDK",
           "FrameworkReference",
           "PrivateFrameworkReference",
           "UnresolvedFrameworkReference",
           "Reference",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // The unload descriptor pairs an RdUnloadProjectState enum (LoadFailed, Unloaded, Skipped,
      // NotSupported, Filtered) with a nullable tooltip, a directoryBased flag and a UUID guid.
      classMetadatas[9] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdUnloadProjectDescriptor",
       properties = listOf(
        OwnPropertyMetadata("state",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RdUnloadProjectState",
          values = listOf(
           "LoadFailed",
           "Unloaded",
           "Skipped",
           "NotSupported",
           "Filtered",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("tooltip",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("directoryBased",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("guid",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("java.util.UUID"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // The solution descriptor has a three-value RdSolutionState enum, an isVirtual flag and a
      // nullable filterFilePath.
      classMetadatas[10] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdSolutionDescriptor",
       properties = listOf(
        OwnPropertyMetadata("state",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RdSolutionState",
          values = listOf(
           "Default",
           "WithErrors",
           "WithWarnings",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("isVirtual",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("filterFilePath",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // This subclass adds IUnknownInstance between its two other supertypes. Its unknownId
      // property names RdId only as a KnownClass, whereas the unknown location further down spells
      // RdId out with its hash and isNull properties. unknownBytes is a non-null kotlin.ByteArray
      // given by name.
      classMetadatas[11] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdProjectModelItemDescriptor_Unknown",
       properties = listOf(
        OwnPropertyMetadata("unknownId",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rd.framework.RdId"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("unknownBytes",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("kotlin.ByteArray"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.framework.IUnknownInstance",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // Import folders carry only the shared name and location.
      classMetadatas[12] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdImportFolderDescriptor",
       properties = listOf(
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // Source generator files likewise have no properties beyond name and location.
      classMetadatas[13] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdSourceGeneratorFileDescriptor",
       properties = listOf(
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // linkWarning is a nullable String placed before the shared properties.
      classMetadatas[14] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdAssemblyReferenceDescriptor",
       properties = listOf(
        OwnPropertyMetadata("linkWarning",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // The file descriptor repeats the folder's isInternal, isLinked, sortKey and userData
      // entries and adds a non-null buildAction String. It has no isAppDesigner or
      // allowsNonExistence entries.
      classMetadatas[15] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdProjectFileDescriptor",
       properties = listOf(
        OwnPropertyMetadata("isInternal",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("isLinked",
                            valueType = trueBoolean,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("buildAction",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("sortKey",
                            valueType = trueInt,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("userData",
                            valueType = trueString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // reason is a non-null String, unlike most extra text fields here, which are nullable.
      classMetadatas[16] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdUnresolvedReferenceDescriptor",
       properties = listOf(
        OwnPropertyMetadata("reason",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // targetFrameworkId is a non-null String.
      classMetadatas[17] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdTargetFrameworkFolderDescriptor",
       properties = listOf(
        OwnPropertyMetadata("targetFrameworkId",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // targetProjectId is the nullable Int, so a reference may carry no target project id. type
      // is the three-value RdProjectReferenceType enum (Regular, Shared, Inactive).
      classMetadatas[18] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdProjectReferenceDescriptor",
       properties = listOf(
        OwnPropertyMetadata("targetProjectId",
                            valueType = trueInt,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("type",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.EnumClassMetadata(
          fqName = "com.jetbrains.rider.model.RdProjectReferenceType",
          values = listOf(
           "Regular",
           "Shared",
           "Inactive",
          ),
          superTypes = listOf(
           "kotlin.Enum",
           "kotlin.Comparable",
           "java.io.Serializable",
          ),
          properties = emptyList()
         ),
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         FinalClassMetadata.KnownClass("com.jetbrains.rider.model.RdProjectModelItemLocation"), false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // Index 19 is the last slot of the outer array. The location property here is typed with the
      // full RdProjectModelItemLocation hierarchy built in the inner run block. Every other
      // descriptor in this tree types location with a KnownClass that only names it, so the
      // location subclasses are described in this one place.
      classMetadatas[19] = FinalClassMetadata.ClassMetadata(
       fqName = "com.jetbrains.rider.model.RdAnalyzerReferenceDescriptor",
       properties = listOf(
        OwnPropertyMetadata("name",
                            valueType = falseString,
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("location",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
         run {
          // This local array shadows the outer classMetadatas inside the inner run block, so the
          // writes below touch only this four-slot array. The outer one is untouched until the
          // inner block returns. The same size, index and requireNoNulls rule holds: indexes 0 to
          // 3 must all be filled.
          val classMetadatas = arrayOfNulls<FinalClassMetadata.ClassMetadata>(4)
          // RdNullLocation has no properties of its own, so its properties list is empty.
          classMetadatas[0] = FinalClassMetadata.ClassMetadata(
           fqName = "com.jetbrains.rider.model.RdNullLocation",
           properties = emptyList(),
           superTypes = listOf(
            "com.jetbrains.rider.model.RdProjectModelItemLocation",
            "com.jetbrains.rd.util.string.IPrintable",
           )
          )
          // RdCustomLocation holds a single non-null String, customLocation.
          classMetadatas[1] = FinalClassMetadata.ClassMetadata(
           fqName = "com.jetbrains.rider.model.RdCustomLocation",
           properties = listOf(
            OwnPropertyMetadata("customLocation",
                                valueType = falseString,
                                isKey = false,
                                withDefault = false,
                                isOpen = false,
                                hasDefaultImplementation = false
            )
           ),
           superTypes = listOf(
            "com.jetbrains.rider.model.RdProjectModelItemLocation",
            "com.jetbrains.rd.util.string.IPrintable",
           )
          )
          // The unknown location follows the unknown descriptor's pattern with IUnknownInstance,
          // but its unknownId is a full ClassMetadata for RdId. That RdId description has a
          // non-null Long hash and a non-null Boolean isNull, and an empty supertypes list.
          classMetadatas[2] = FinalClassMetadata.ClassMetadata(
           fqName = "com.jetbrains.rider.model.RdProjectModelItemLocation_Unknown",
           properties = listOf(
            OwnPropertyMetadata("unknownId",
                                valueType = ValueTypeMetadata.SimpleType.CustomType(
             FinalClassMetadata.ClassMetadata(
              fqName = "com.jetbrains.rd.framework.RdId",
              properties = listOf(
               OwnPropertyMetadata("hash",
                                   valueType = falseLong,
                                   isKey = false,
                                   withDefault = false,
                                   isOpen = false,
                                   hasDefaultImplementation = false
               ),
               OwnPropertyMetadata("isNull",
                                   valueType = trueBoolean,
                                   isKey = false,
                                   withDefault = false,
                                   isOpen = false,
                                   hasDefaultImplementation = false
               ),
              ),
              superTypes = emptyList()
             ),
             false),
                                isKey = false,
                                withDefault = false,
             isOpen = false,
             hasDefaultImplementation = false
            ),
            OwnPropertyMetadata("unknownBytes",
                                valueType = ValueTypeMetadata.SimpleType.CustomType(
             FinalClassMetadata.KnownClass("kotlin.ByteArray"), false),
                                isKey = false,
                                withDefault = false,
             isOpen = false,
             hasDefaultImplementation = false
            )
           ),
           superTypes = listOf(
            "com.jetbrains.rider.model.RdProjectModelItemLocation",
            "com.jetbrains.rd.framework.IUnknownInstance",
            "com.jetbrains.rd.util.string.IPrintable",
           )
          )
          // RdNameLocation, like RdNullLocation, has no properties.
          classMetadatas[3] = FinalClassMetadata.ClassMetadata(
           fqName = "com.jetbrains.rider.model.RdNameLocation",
           properties = emptyList(),
           superTypes = listOf(
            "com.jetbrains.rider.model.RdProjectModelItemLocation",
            "com.jetbrains.rd.util.string.IPrintable",
           )
          )
          // As the last expression of the run block, this abstract class description becomes the
          // block's value and is passed to CustomType with nullable set to false. Its subclass
          // list is the four location classes in index order: null, custom, unknown, name.
          ExtendableClassMetadata.AbstractClassMetadata(
           fqName = "com.jetbrains.rider.model.RdProjectModelItemLocation",
           superTypes = listOf(
            "com.jetbrains.rd.util.string.IPrintable",
           ),
           classMetadatas.requireNoNulls().toList()
          )
         },
         false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       superTypes = listOf(
        "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
        "com.jetbrains.rd.util.string.IPrintable",
       )
      )
      // The last expression of the outer run block wraps all twenty descriptor subclasses, in
      // index order, into the abstract RdProjectModelItemDescriptor description. That description
      // becomes the non-null type of the descriptor property.
      ExtendableClassMetadata.AbstractClassMetadata(
       fqName = "com.jetbrains.rider.model.RdProjectModelItemDescriptor",
       superTypes = listOf(
        "com.jetbrains.rd.util.string.IPrintable",
       ),
       classMetadatas.requireNoNulls().toList()
      )
     },
     false),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("url",
                            valueType = ValueTypeMetadata.SimpleType.CustomType(
                              FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), true),
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("alternativeUrls",
                            valueType = ValueTypeMetadata.ParameterizedType(
         falseList, listOf(
         ValueTypeMetadata.SimpleType.CustomType(
          FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"), false)
        )),
                            isKey = false,
                            withDefault = false,
                            isOpen = false,
                            hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("parentEntity",
                            valueType = ValueTypeMetadata.EntityReference(
         "com.jetbrains.rider.projectView.workspace.ProjectModelEntity",
         false,
         ConnectionId.ConnectionType.ONE_TO_MANY,
         true
        ),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        ),
        OwnPropertyMetadata("childrenEntities",
                            valueType = ValueTypeMetadata.EntityReference(
         "com.jetbrains.rider.projectView.workspace.ProjectModelEntity",
         true,
         ConnectionId.ConnectionType.ONE_TO_MANY,
         false
        ),
                            isKey = false,
                            withDefault = false,
         isOpen = false,
         hasDefaultImplementation = false
        )
       ),
       extProperties = emptyList(),
       isEntitySource = false,
       superTypes = listOf(
        "com.intellij.platform.workspace.storage.WorkspaceEntity",
       ),
       versionedData = "com.jetbrains.rider.projectView.workspace.impl.ProjectModelEntityData"
      )
      // Registers ProjectModelEntity once its whole tree, including both nested hierarchies, has
      // been built. addMetadata receives it only at this point, so nothing partial is ever passed.
      addMetadata(objectMetadata)
  // SolutionPointerEntity has an own property solutionEntity, a one-to-one EntityReference to
  // ProjectModelEntity. It also declares an extension property solutionPointerEntity whose
  // fqProjectEntityName is ProjectModelEntity and whose reference points back to
  // SolutionPointerEntity. The two references use the same connection type with opposite leading
  // flags (true here, false on the extension), which describes both ends of one link.
  // versionedData names SolutionPointerEntityData.
  objectMetadata = EntityMetadata(
   fqName = "com.jetbrains.rider.projectView.workspace.SolutionPointerEntity",
   properties = listOf(
    OwnPropertyMetadata("entitySource",
                        valueType = ValueTypeMetadata.SimpleType.CustomType(
     FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"), false),
                        isKey = false,
                        withDefault = false,
     isOpen = false,
     hasDefaultImplementation = false
    ),
    OwnPropertyMetadata("solutionEntity",
                        valueType = ValueTypeMetadata.EntityReference(
     "com.jetbrains.rider.projectView.workspace.ProjectModelEntity",
     true,
     ConnectionId.ConnectionType.ONE_TO_ONE,
     true
    ),
                        isKey = false,
                        withDefault = false,
     isOpen = false,
     hasDefaultImplementation = false
    )
   ),
   extProperties = listOf(
    ExtPropertyMetadata("solutionPointerEntity",
                        valueType = ValueTypeMetadata.EntityReference(
     "com.jetbrains.rider.projectView.workspace.SolutionPointerEntity",
     false,
     ConnectionId.ConnectionType.ONE_TO_ONE,
     true
    ),
                        isKey = false,
                        withDefault = false,
                        isOpen = false,
                        fqProjectEntityName = "com.jetbrains.rider.projectView.workspace.ProjectModelEntity"
    )
   ),
   isEntitySource = false,
   superTypes = listOf(
    "com.intellij.platform.workspace.storage.WorkspaceEntity",
   ),
   versionedData = "com.jetbrains.rider.projectView.workspace.impl.SolutionPointerEntityData"
  )
  // Final registration. After this call objectMetadata still holds the SolutionPointerEntity
  // description, but nothing reads it again.
  addMetadata(objectMetadata)
 }
 /**
  * Each call pairs a fully qualified name with a fixed Int literal. The names cover the two
  * entities, every descriptor and location class, their enums, RdId, EntitySource,
  * RiderEntitySource and the entity-source classes. Some names, such as EntitySource and
  * RiderEntitySource, appear above only as supertype strings and have no addMetadata call of their
  * own. The calls do not follow the registration order of initializeMetadata.
  */
 override fun initializeMetadataHash() {
  // Entity types come first: ProjectModelEntity, then SolutionPointerEntity.
  addMetadataHash("com.jetbrains.rider.projectView.workspace.ProjectModelEntity",
                  999892556)
  addMetadataHash("com.jetbrains.rider.projectView.workspace.SolutionPointerEntity",
                  -1544742766)
  // The descriptor hierarchy starts with its abstract base, followed by the analyzer reference
  // subclass that carries the full location description.
  addMetadataHash("com.jetbrains.rider.model.RdProjectModelItemDescriptor",
                  -1349947794)
  addMetadataHash("com.jetbrains.rider.model.RdAnalyzerReferenceDescriptor",
                  -413168189)
  // The location hierarchy is listed as a group: the abstract base, then custom, name, null and
  // unknown locations.
  addMetadataHash("com.jetbrains.rider.model.RdProjectModelItemLocation",
                  -30138382)
  addMetadataHash("com.jetbrains.rider.model.RdCustomLocation",
                  -2050572857)
  addMetadataHash("com.jetbrains.rider.model.RdNameLocation",
                  -1771277162)
  addMetadataHash("com.jetbrains.rider.model.RdNullLocation",
                  -1806369510)
  addMetadataHash("com.jetbrains.rider.model.RdProjectModelItemLocation_Unknown",
                  -327061498)
  // RdId gets its own entry because the unknown location describes it as a full class rather than
  // only naming it.
  addMetadataHash("com.jetbrains.rd.framework.RdId",
                  1064915735)
  // From here the descriptor subclasses are listed with each enum placed directly after the class
  // that uses it. For example, RdDependencyType follows RdDependencyDescriptor.
  addMetadataHash("com.jetbrains.rider.model.RdAssemblyReferenceDescriptor",
                  1801370026)
  addMetadataHash("com.jetbrains.rider.model.RdDependencyDescriptor",
                  -1369206305)
  addMetadataHash("com.jetbrains.rider.model.RdDependencyType",
                  -2009418171)
  addMetadataHash("com.jetbrains.rider.model.RdDependencyFolderDescriptor",
                  1957336235)
  // Negative numbers such as this one are plain Int literals, and every value in this method fits
  // the Int range without a suffix.
  addMetadataHash("com.jetbrains.rider.model.RdDependencyFolderDescriptorType",
                  -5362993)
  addMetadataHash("com.jetbrains.rider.model.RdImportDescriptor",
                  -1600731899)
  addMetadataHash("com.jetbrains.rider.model.RdImportFolderDescriptor",
                  -1958048634)
  // RdProjectDescriptor is followed by both of its enums, RdProjectState and RdProjectType.
  addMetadataHash("com.jetbrains.rider.model.RdProjectDescriptor",
                  2080702485)
  addMetadataHash("com.jetbrains.rider.model.RdProjectState",
                  -1115942635)
  addMetadataHash("com.jetbrains.rider.model.RdProjectType",
                  -945776682)
  addMetadataHash("com.jetbrains.rider.model.RdProjectFileDescriptor",
                  -193186797)
  addMetadataHash("com.jetbrains.rider.model.RdProjectFolderDescriptor",
                  1083894739)
  addMetadataHash("com.jetbrains.rider.model.RdProjectModelItemDescriptor_Unknown",
                  -1281136196)
  addMetadataHash("com.jetbrains.rider.model.RdProjectReferenceDescriptor",
                  1090320940)
  addMetadataHash("com.jetbrains.rider.model.RdProjectReferenceType",
                  1206577232)
  // The Roslyn diagnostic descriptor is followed by its two enums, RoslynCustomSeveritySetting and
  // RoslynSeverity.
  addMetadataHash("com.jetbrains.rider.model.RdRoslynAnalyzerDiagnosticDescriptor",
                  -228305667)
  addMetadataHash("com.jetbrains.rider.model.RoslynCustomSeveritySetting",
                  -650904801)
  addMetadataHash("com.jetbrains.rider.model.RoslynSeverity",
                  1264361714)
  addMetadataHash("com.jetbrains.rider.model.RdSolutionDescriptor",
                  -1106987744)
  addMetadataHash("com.jetbrains.rider.model.RdSolutionState",
                  1303791671)
  addMetadataHash("com.jetbrains.rider.model.RdSolutionFolderDescriptor",
                  -1297015902)
  addMetadataHash("com.jetbrains.rider.model.RdSourceGeneratorFileDescriptor",
                  -827637977)
  addMetadataHash("com.jetbrains.rider.model.RdSourceGeneratorFolderDescriptor",
                  -1190881767)
  addMetadataHash("com.jetbrains.rider.model.RdTargetFrameworkFolderDescriptor",
                  -447045609)
  addMetadataHash("com.jetbrains.rider.model.RdUnloadProjectDescriptor",
                  -1556603472)
  addMetadataHash("com.jetbrains.rider.model.RdUnloadProjectState",
                  -1921588662)
  addMetadataHash("com.jetbrains.rider.model.RdUnresolvedReferenceDescriptor",
                  1841269712)
  addMetadataHash("com.jetbrains.rider.model.RdWebReferenceDescriptor",
                  2072951836)
  addMetadataHash("com.jetbrains.rider.model.RdWebReferenceDescriptorType",
                  408286466)
  // EntitySource and RiderEntitySource receive hashes even though initializeMetadata only mentions
  // them inside supertype lists.
  addMetadataHash("com.intellij.platform.workspace.storage.EntitySource",
                  -167239521)
  addMetadataHash(
   "com.jetbrains.rider.projectView.workspace.RiderEntitySource",
   -1791092820)
  // Nested entity-source names use the same escaped dollar as in initializeMetadata, so these
  // strings match the fqName strings registered there character for character.
  addMetadataHash(
   "com.jetbrains.rider.plugins.unity.workspace.UnityWorkspaceModelUpdater\$RiderUnityEntitySource",
   -514482210)
  addMetadataHash(
   "com.jetbrains.rider.plugins.unity.workspace.UnityWorkspacePackageUpdater\$RiderUnityPackageEntitySource",
   -1748851553)
  // The indexing source has no dollar because it is a top-level class name.
  addMetadataHash(
   "com.jetbrains.rider.projectView.indexing.files.RiderFilesIndexingEntitySource",
   -1816684943)
  // Backend entity source nested in WorkspaceModelUpdater.
  addMetadataHash(
   "com.jetbrains.rider.projectView.workspace.impl.WorkspaceModelUpdater\$RiderBackendEntitySource",
   -1998577075)
  // Shared run configuration source nested in RiderSharedRunConfigurationListener.
  addMetadataHash(
   "com.jetbrains.rider.run.configurations.RiderSharedRunConfigurationListener\$SharedRunConfigurationEntitySource",
   262192547)
  // User-model entity source, the last entry in this method.
  addMetadataHash(
   "com.jetbrains.rider.workspaceModel.WorkspaceUserModelUpdater\$RiderUserEntitySource",
   1448481430)
 }
}
