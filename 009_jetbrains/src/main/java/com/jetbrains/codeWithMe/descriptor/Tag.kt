package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.Serializable

/** A capability or extension a descriptor names; written as its name. */
@Serializable
@JvmInline
value class Tag(val name: String)
