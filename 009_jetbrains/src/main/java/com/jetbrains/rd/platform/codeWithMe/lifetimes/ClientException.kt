/*
 * Exception whose message is optional and defaults to null when omitted.
 */
package com.jetbrains.rd.platform.codeWithMe.lifetimes

class ClientException(message: String? = null) : Exception(message)
