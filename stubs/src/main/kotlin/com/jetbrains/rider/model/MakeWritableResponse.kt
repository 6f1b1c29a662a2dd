// Stand-in for the generated protocol model of the client's answer to a request to make files writable.
package com.jetbrains.rider.model

data class MakeWritableResponse(val message: String?, val kind: RdMakeWritableResultKind)
