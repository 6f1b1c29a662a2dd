package com.intellij.cwm.plugin.common.control.following

/** What the local user's editor area shows of following. */
enum class State { NONE, FOLLOWING, FULL_SYNC, FOLLOWED_BY, FOLLOWING_STOPPED, FULL_SYNC_STOPPED }
