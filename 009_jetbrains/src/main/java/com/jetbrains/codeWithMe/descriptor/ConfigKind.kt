package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.Serializable

/** What a project configuration describes. */
@Serializable
enum class ConfigKind { PROJECT, MODULE, RUN }
