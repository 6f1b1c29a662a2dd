// Stand-in for the generated protocol model of the backend's request to make files writable: their paths.
package com.jetbrains.rider.model

data class MakeWritableRequest(val files: List<String>)
