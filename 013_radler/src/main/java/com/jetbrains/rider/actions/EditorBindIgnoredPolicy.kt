package com.jetbrains.rider.actions

/**
 * Marks an action support policy whose strategies hold whatever editor the action is bound to.
 */
interface EditorBindIgnoredPolicy
