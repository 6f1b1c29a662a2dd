/*
 * Declares an empty singleton object with no members of its own.
 */
package com.jetbrains.rd.platform.codeWithMe.session2

object InstanceHolder
