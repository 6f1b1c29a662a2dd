// Stand-in for the generated protocol model of a batch of the backend's answers, with the time it was sent.
package com.jetbrains.rd.ide.model

data class RdResponses(val responses: List<RdResponse>, val timestamp: Long)
