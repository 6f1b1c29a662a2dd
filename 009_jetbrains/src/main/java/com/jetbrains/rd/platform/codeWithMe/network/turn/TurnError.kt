/*
 * Signals TURN failures as an Error, which catch blocks for Exception skip.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

class TurnError(message : String?, cause : Throwable? = null) : Error(message, cause)
