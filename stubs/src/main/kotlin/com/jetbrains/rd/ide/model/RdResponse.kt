// Stand-in for the generated protocol models of the backend's answers to the client's requests: done (with the
// backend's patch, if it changed anything), failed, or to be retried.
package com.jetbrains.rd.ide.model

sealed class RdResponse {
  abstract val requestId: Int
}

data class RdSuccessResponse(override val requestId: Int, val patch: RdPatch?) : RdResponse()

data class RdFailureResponse(override val requestId: Int, val message: String) : RdResponse()

data class RdRetryResponse(override val requestId: Int) : RdResponse()
