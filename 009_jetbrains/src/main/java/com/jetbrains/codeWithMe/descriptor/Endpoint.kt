package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.Serializable

/** A named address a client connects to, or a plug-in is fetched from. */
@Serializable
data class Endpoint(val name: String, val url: String)
