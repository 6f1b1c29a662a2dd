/*
 * Holds one project configuration as an immutable value that kotlinx.serialization encodes and
 * decodes, with artifacts and the checksum going through their own serializers.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.Serializable

/**
 * Decoding requires only name, id, kind, source and target; any other absent key takes its
 * default, false for enabled and null otherwise.
 */
@Serializable
data class ProjectConfig(
    val name: String,
    val id: String,
    val kind: ConfigKind,
    val title: String? = null,
    val description: String? = null,
    val source: @Serializable(with = ArtifactSerializer::class) ArtifactInfo,
    val target: @Serializable(with = ArtifactSerializer::class) ArtifactInfo,
    val enabled: Boolean = false,
    val items: List<@Serializable(with = ArtifactSerializer::class) ArtifactInfo>? = null,
    val fallback: @Serializable(with = ArtifactSerializer::class) ArtifactInfo? = null,
    val optionsValue: @Serializable(with = ChecksumSerializer::class) Checksum? = null,
    val tags: Set<Tag>? = null,
    val visible: Boolean? = null,
    val path: String? = null,
    val properties: Map<String, String>? = null,
    val version: String? = null,
    val active: Boolean? = null,
)
