// Stand-in for the session protocol model: a request that a user follow another one.
package com.jetbrains.codeWithMe.model

data class RdUserFollowingRequest(val userId: RdUserId, val force: Boolean)
