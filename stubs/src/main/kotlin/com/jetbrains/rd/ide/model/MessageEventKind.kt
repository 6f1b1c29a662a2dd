// Stand-in for the protocol model of the kind of a build message.
package com.jetbrains.rd.ide.model

enum class MessageEventKind { Error, Warning, Info, Statistics, Simple }
