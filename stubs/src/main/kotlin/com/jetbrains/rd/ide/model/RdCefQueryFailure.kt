// Stand-in for the protocol model of the failed answer to a page's query: its code and message.
package com.jetbrains.rd.ide.model

data class RdCefQueryFailure(val errorCode: Int, val errorMessage: String?) : RdCefQueryResponse()
