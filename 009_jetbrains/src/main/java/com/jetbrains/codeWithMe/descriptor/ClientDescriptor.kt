/*
 * Holds the serializable description of a client build: its name, URL and ID, plus optional
 * client, JRE, mirror and debug artifacts, a signature checksum, details and tags, with custom
 * serializers for artifact, details and checksum fields.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.Serializable

/**
 * Properties with no default, including the nullable vendor and buildNumber, must appear in
 * decoded data. The ERROR-level deprecation makes reading version or buildNumber from Kotlin a
 * compile error, yet both are still serialized.
 */
@Serializable
data class ClientDescriptor(
  val name: String,
  val url: String,
  @Serializable(with = ArtifactSerializer::class)
  @Suppress("PROVIDED_RUNTIME_TOO_LOW")
  val client: ArtifactInfo? = null,
  @Serializable(with = ArtifactSerializer::class)
  @Suppress("PROVIDED_RUNTIME_TOO_LOW")
  val jre: ArtifactInfo? = null,
  val id: String,
  @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
  val version: String,
  val vendor: String?,
  @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
  val buildNumber: String?,
  @Serializable(with = DetailsSerializer::class)
  @Suppress("PROVIDED_RUNTIME_TOO_LOW", "DEPRECATION")
  val details: ProductDetails? = null,
  val jres: List<@Serializable(with = ArtifactSerializer::class) ArtifactInfo>,
  @Serializable(with = ArtifactSerializer::class)
  @Suppress("PROVIDED_RUNTIME_TOO_LOW")
  val mirror: ArtifactInfo? = null,
  @Serializable(with = ChecksumSerializer::class)
  @Suppress("PROVIDED_RUNTIME_TOO_LOW")
  val signature: Checksum? = null,
  val tags: Set<Tag>,
  val comment: String? = null,
  val description: String? = null,
  @Serializable(with = ArtifactSerializer::class)
  @Suppress("PROVIDED_RUNTIME_TOO_LOW")
  val debugClient: ArtifactInfo? = null,
)
