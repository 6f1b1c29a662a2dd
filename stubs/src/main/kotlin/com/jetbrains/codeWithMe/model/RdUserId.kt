// Stand-in for the session protocol model: the id of a user of a shared session (its client id).
package com.jetbrains.codeWithMe.model

data class RdUserId(val clientIdValue: String)
