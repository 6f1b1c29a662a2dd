// Stand-in for the session protocol model: followers of one user now follow another.
package com.jetbrains.codeWithMe.model

data class RdFollowingRetarget(val fromUser: RdUserModel, val toUser: RdUserModel)
