// Stand-in for the generated protocol model of the outcome of a request to make files writable.
package com.jetbrains.rider.model

enum class RdMakeWritableResultKind { SUCCESS, FAILURE }
