// Stand-in for the protocol model of the successful answer to a page's query.
package com.jetbrains.rd.ide.model

data class RdCefQuerySuccess(val response: String) : RdCefQueryResponse()
