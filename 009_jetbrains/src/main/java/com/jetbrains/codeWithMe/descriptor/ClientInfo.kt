/*
 * Holds a serializable description of a client: product, version, builds, JRE details, extension
 * tags and plugin endpoints.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.Serializable

/**
 * When decoding, every property without a default must be present, including the error-deprecated
 * clientUrl; plugins, jreBuild and jreVariant become null when missing.
 */
@Serializable
data class ClientInfo(val productId: String,
                      val version: String,
                      @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
                      val clientUrl: String,
                      val clientBuild: String?,
                      @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
                      val jreUrl: String?,
                      val extensions: Set<Tag>,
                      val plugins: List<Endpoint>? = null,
                      val jreBuild: String? = null,
                      val jreVariant: String? = null)
