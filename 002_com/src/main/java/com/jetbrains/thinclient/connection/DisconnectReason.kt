package com.jetbrains.thinclient.connection

/** Why a client's connection ends. */
enum class DisconnectReason {
  CLIENT_DISCONNECTED;

  fun id(): String = name.lowercase()
}
