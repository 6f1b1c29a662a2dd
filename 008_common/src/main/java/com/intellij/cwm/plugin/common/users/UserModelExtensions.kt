package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.jetbrains.codeWithMe.model.RdUserModel

/** The user of this client. */
fun RdUserModel.isMe(): Boolean = userId.clientIdValue == ClientId.current.value

/** The user who owns the session: the one of the host's own client. */
fun RdUserModel.isOwner(): Boolean = userId.clientIdValue == ClientId.localId.value

fun RdUserModel.isHost(): Boolean = isOwner()

/** The session's host among the other users, if it is one of them. */
fun UserManager.getHost(): RdUserModel? = users.firstOrNull { it.isHost() }
