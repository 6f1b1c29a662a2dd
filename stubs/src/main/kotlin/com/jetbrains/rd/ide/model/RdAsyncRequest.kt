// Stand-in for the generated protocol model of a request the client sends the backend: its id, kind and the patch the
// client applied for it at once (if any).
package com.jetbrains.rd.ide.model

data class RdAsyncRequest(val id: Int, val kind: String, val patch: RdPatch?)
